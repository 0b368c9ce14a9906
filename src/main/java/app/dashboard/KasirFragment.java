/*
 * Builds the cashier dashboard: it inflates its layout, requests the signed-in user's daily profit
 * rows through ApiRequests, and wires the single POS button. As in the admin home, profitText is
 * static and is replaced on every onCreateView. It fills only when the reply arrives, after the
 * view has been returned.
 */
package app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvadex.kasirposandroid.POSActivity;
import com.telvadex.kasirposandroid.R;

import app.helper.ApiRequests;
import app.helper.Prefs;

/**
 * Cashier home. ItemParser writes the cashier's profit of the day into profitText ("labakasir"),
 * and the button opens the cashier's POS screen.
 */
public class KasirFragment extends Fragment {
    public static TextView profitText;
    public ListView profitList;
    public Button posButton;

    public static KasirFragment newInstance() {
        return new KasirFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kasir_home, container, false);
        profitText = (TextView) view.findViewById(R.id.tvlaba);
        // Only feeds ItemParser, which sums the day's rows into profitText; it stays hidden.
        profitList = (ListView) view.findViewById(R.id.listlaba);
        // labakasir selects the same ProfitAdapter as the admin's labaadmin in adapterFor. Only
        // the table-type string passed to ItemParser differs.
        ApiRequests.loadListView(getActivity(),
                "laba.php?aksi=Harian&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),
                profitList, "labakasir");

        posButton = (Button) view.findViewById(R.id.btnpenjualan);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), POSActivity.class);
                // aksi tambah and id 0 are the same extras HomeFragment gives POSActivityAdmin.
                intent.putExtra("aksi", "tambah");
                intent.putExtra("id", "0");
                startActivity(intent);
            }
        });
        return view;
    }
}
