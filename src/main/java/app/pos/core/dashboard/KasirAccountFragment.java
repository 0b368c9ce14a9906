package app.pos.core.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvadex.kasirposandroid.R;

/**
 * Cashier account tab: the admin's account tab without the account price list, which is the admin's.
 */
public class KasirAccountFragment extends AccountFragment {

    public static KasirAccountFragment newInstance() {
        return new KasirAccountFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.btnharga).setVisibility(View.GONE);
        return view;
    }
}
