/*
 * Builds the admin account tab from the values Prefs saved at login. It also opens the account
 * price list on request and logs out by restarting the login screen in a fresh task. Name and type
 * are read once in onCreateView, so they show what Prefs held when the view was created.
 * KasirAccountFragment inherits this onCreateView and then hides btnharga, so that id must stay in
 * fragment_account.
 */
package app.pos.core.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvadex.kasirposandroid.ListHargaAkun;
import com.telvadex.kasirposandroid.MainActivity;
import com.telvadex.kasirposandroid.R;

import app.helper.Prefs;

/**
 * Admin account tab: the signed-in name and type, the account price list, and logout.
 */
public class AccountFragment extends Fragment {
    public TextView nameText, typeText;
    public Button priceButton, logoutButton;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        nameText = (TextView) view.findViewById(R.id.tvnama);
        typeText = (TextView) view.findViewById(R.id.tvtipe);
        nameText.setText(Prefs.getBiodata(getActivity(), "nama_user"));
        // Shows the stored type string unchanged. Login treats only the value admin as an admin.
        typeText.setText(Prefs.getBiodata(getActivity(), "type"));

        priceButton = (Button) view.findViewById(R.id.btnharga);
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ListHargaAkun.class));
            }
        });

        logoutButton = (Button) view.findViewById(R.id.btnlogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the login screen with nothing of the dashboard left behind.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with NEW_TASK. Prefs is not
                // touched here, and the next successful login overwrites the saved biodata.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        return view;
    }
}
