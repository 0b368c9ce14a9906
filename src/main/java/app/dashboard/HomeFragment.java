/*
 * Builds the admin dashboard: it inflates the layout, starts two list loads through ApiRequests
 * for the signed-in user, and gives each menu button a listener that starts one activity. Both
 * loads are asynchronous. The profit text and the out-of-stock list fill in only when their
 * replies arrive, after onCreateView has returned the view. profitText is static, which lets
 * ItemParser write to it without holding the fragment. openOnClick is where every button gets its
 * listener, and it adds the extras that the POS screen requires.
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

import com.telvadex.kasirposandroid.KeuanganActivity;
import com.telvadex.kasirposandroid.LabaRugiActivity;
import com.telvadex.kasirposandroid.LaporanActivity;
import com.telvadex.kasirposandroid.ListBarangActivity;
import com.telvadex.kasirposandroid.ListKasirActivity;
import com.telvadex.kasirposandroid.ListKategori;
import com.telvadex.kasirposandroid.ListOrderanActivity;
import com.telvadex.kasirposandroid.ListPelaActivity;
import com.telvadex.kasirposandroid.ListSupActivity;
import com.telvadex.kasirposandroid.POSActivityAdmin;
import com.telvadex.kasirposandroid.PembelianActivity;
import com.telvadex.kasirposandroid.R;
import com.telvadex.kasirposandroid.RiwayatPembelian;
import com.telvadex.kasirposandroid.SettingApp;

import app.helper.ApiRequests;
import app.helper.Prefs;

/**
 * Admin home. ItemParser writes today's profit into profitText ("labaadmin"), the list shows the
 * items out of stock ("barangkosong"), and each button opens one admin screen.
 */
public class HomeFragment extends Fragment {
    /**
     * Reassigned on each onCreateView, so it refers to the newest instance's text view and not to
     * any earlier one.
     */
    public static TextView profitText;
    /**
     * ApiRequests sets the adapters on these lists only when the replies arrive, so both lists
     * stay empty until then.
     */
    public ListView profitList, emptyList;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        profitText = (TextView) view.findViewById(R.id.tvlaba);
        // Only feeds ItemParser, which sums the day's rows into profitText; it stays hidden.
        profitList = (ListView) view.findViewById(R.id.listlaba);
        emptyList = (ListView) view.findViewById(R.id.listkosong);

        // The id login stored through Prefs.saveBiodata. Both requests below pass it in the query
        // string.
        String idUser = Prefs.getBiodata(getActivity(), "id_user");
        // labaadmin selects ProfitAdapter in ApiRequests.adapterFor. The two loads finish in
        // either order, and each reply overwrites ApiRequests.currentItems, so that list ends up
        // holding whichever reply came last.
        ApiRequests.loadListView(getActivity(), "laba.php?aksi=Harian&id_user=" + idUser, profitList, "labaadmin");
        // barangkosong selects EmptyProductAdapter, which shows the rows in the visible list.
        ApiRequests.loadListView(getActivity(), "listbarang.php?aksi=kosong&id_user=" + idUser, emptyList, "barangkosong");

        // Each button id must exist in fragment_home. Otherwise findViewById returns null and
        // setOnClickListener throws.
        openOnClick(view, R.id.btnpenjualan, POSActivityAdmin.class);
        openOnClick(view, R.id.btnbarang, ListBarangActivity.class);
        openOnClick(view, R.id.btnkategori, ListKategori.class);
        openOnClick(view, R.id.btnpelanggan, ListPelaActivity.class);
        openOnClick(view, R.id.btnsuplayer, ListSupActivity.class);
        openOnClick(view, R.id.btnkasir, ListKasirActivity.class);
        openOnClick(view, R.id.btnorderan, ListOrderanActivity.class);
        openOnClick(view, R.id.btnpembelian, PembelianActivity.class);
        openOnClick(view, R.id.btnriwayat, RiwayatPembelian.class);
        openOnClick(view, R.id.btnlaporan, LaporanActivity.class);
        openOnClick(view, R.id.btnlabarugi, LabaRugiActivity.class);
        openOnClick(view, R.id.btnkeuangan, KeuanganActivity.class);
        openOnClick(view, R.id.btnsetting, SettingApp.class);
        return view;
    }

    /**
     * The listener captures screen. getActivity() is read when the button is clicked, not when the
     * listener is attached.
     */
    public void openOnClick(View view, int buttonId, final Class<?> screen) {
        Button button = (Button) view.findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), screen);
                // POSActivityAdmin needs "aksi" (it calls equals on it) and "id".
                if (screen == POSActivityAdmin.class) {
                    intent.putExtra("aksi", "tambah");
                    intent.putExtra("id", "0");
                }
                startActivity(intent);
            }
        });
    }
}
