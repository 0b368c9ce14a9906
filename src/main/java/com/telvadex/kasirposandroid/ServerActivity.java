/*
 * Lets the user enter the POS server's base URL, starting from the saved one, and stores it only
 * after that server answers a check request. The button passes the field text to checkServerUrl.
 * That method shows a loading dialog, posts with Volley, and then either saves and closes or shows
 * a toast. The dialog is hidden on every reply and on every error.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import e.pos.app.dialog.LoadingDialog;
import app.helper.Prefs;

import java.util.Hashtable;
import java.util.Map;

public class ServerActivity extends AppCompatActivity {
    public EditText urlInput;
    public Button saveButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        urlInput = findViewById(R.id.edtserver);
        urlInput.setText(Prefs.getServerUrl(this));

        saveButton = findViewById(R.id.btnsimpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              checkServerUrl(ServerActivity.this,urlInput.getText().toString());
            }
        });
    }

    // Saves the server URL only if the server's check script answers "1"
    public void checkServerUrl(final Activity context ,String serverUrl) {
        LoadingDialog.show(context);
        // The check path is appended as is. A URL typed with a trailing slash ends up with a
        // doubled slash before posandroidbelicode.
        String urlPermission=serverUrl+"/posandroidbelicode/SERVER.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlPermission, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "1" passes; surrounding whitespace or any other text counts
                // as a missing URL.
                if (response.equals("1")) {

                    // Saves what the field holds at the moment the reply arrives, then closes the
                    // screen.
                    Prefs.saveServerUrl(ServerActivity.this, urlInput.getText().toString());
                    finish();
                } else {
                    Toast.makeText(context,"Url Tidak Ditemukan",Toast.LENGTH_LONG).show();

                }
                LoadingDialog.hide();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the error carries no message, Java string concatenation appends the word
                // null.
                Toast.makeText(context, "Not Connections" + error.getMessage(), Toast.LENGTH_LONG).show();
                LoadingDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                // The one form field posted, carrying its own name as the value.
                params.put("url_server", "url_server");
                return params;
            }
        };
        // A new request queue is created for each check.
        Volley.newRequestQueue(context).add(stringRequest);


    }
}
