/*
 * Handles sign-in. It checks that both fields have text, fetches a Firebase Cloud Messaging token,
 * then sends username, password and token to login.php through ApiRequests.login and stores the
 * credentials with Prefs.saveLogin. The token is kept in the static REGID, so it remains readable
 * after this screen is gone. On start it asks for camera, location and storage permissions, and
 * each resume refills the fields through Prefs.loadLogin. The register button and the options menu
 * open other screens.
 */
package com.telvadex.kasirposandroid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.helper.ApiRequests;
import app.helper.Prefs;

public class MainActivity extends AppCompatActivity {

    public EditText usernameField, passwordField;
    public Button loginButton, registerButton;
    /**
     * Holds the last FCM token fetched on login and stays "" until a fetch succeeds.
     */
    public static String REGID = "";
    public Activity activity = this;

    /**
     * Returns "kosong" if either field is empty and "ok" otherwise; whitespace-only text counts as
     * filled, since nothing is trimmed.
     */
    public String validateForm() {
        if (usernameField.getText().toString().equals("")
                || passwordField.getText().toString().equals("")) {
            return "kosong";
        } else {
            return "ok";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseAuth.getInstance();
        usernameField = (EditText) findViewById(R.id.edtusername);
        passwordField = (EditText) findViewById(R.id.edtpassword);
        loginButton = (Button) findViewById(R.id.btnlogin);
        registerButton = (Button) findViewById(R.id.btndaftar);

        // Both listener methods are empty, so grants and denials are not acted on, and login
        // proceeds either way.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {}

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {}
        }).check();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the "ok" result starts the token fetch; any other value shows the toast
                // instead.
                if (validateForm().equals("ok")) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    // On a failed token fetch the callback logs and returns, so
                                    // login.php is not called and the user sees no message.
                                    if (!task.isSuccessful()) {
                                        Log.w("REGID", "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }

                                    // Get new FCM registration token
                                    REGID = task.getResult();

                                    // Runs inside the token callback, so the fields are read when
                                    // the token arrives, not when the button was tapped.
                                    ApiRequests.login("login.php", activity,
                                            usernameField.getText().toString(),
                                            passwordField.getText().toString(),
                                            REGID);
                                    Prefs.saveLogin(activity,
                                            usernameField.getText().toString(),
                                            passwordField.getText().toString());

                                    Log.d("IKILO", REGID);
                                }
                            });
                } else {
                    Toast.makeText(activity, "Lengkapi Data", Toast.LENGTH_LONG).show();
                }

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DaftarAkunActivity.class);
                startActivity(intent);
            }
        });

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    /**
     * aksi_setting opens ServerActivity and aksi_upgrade opens ListHargaAkun; any other item falls
     * through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.aksi_setting:
                intent = new Intent(this, ServerActivity.class);
                startActivity(intent);
                return true;
            case R.id.aksi_upgrade:
                intent = new Intent(this, ListHargaAkun.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate has bound the fields, so loadLogin gets non-null EditTexts.
        Prefs.loadLogin(activity, usernameField, passwordField);
        super.onResume();
    }
}
