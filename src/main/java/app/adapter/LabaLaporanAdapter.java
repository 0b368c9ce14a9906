/*
 * List adapter for report rows: each ProductItem becomes four lines showing a transaction code, a
 * label, a formatted total and the stock slot. Its slots line up with the transaksi and riwayat
 * cases of ItemParser, which put kode in imageUrl, the customer or supplier name in label, total
 * in price and waktu in stock. Rows are recycled through a holder stored in each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helper.Rupiah;

import com.telvadex.kasirposandroid.R;

import com.android.volley.toolbox.Volley;

import java.util.List;

public class LabaLaporanAdapter extends BaseAdapter {
    public List<ProductItem> items;
    public LayoutInflater inflater = null;

    public LabaLaporanAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        // An eighth of the maximum heap in kilobytes; a 256 MB heap gives 262144 / 8 = 32768.
        final int maxCache = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxCache / 8;

        LruCache<String, Bitmap> imageCache = new LruCache<>(cacheSize);

        Volley.newRequestQueue(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it changes when rows are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LabaViewHolder holder;
        ProductItem item = items.get(position);

        // A new row is inflated and its four views are found once; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_laporan, null);
            holder = new LabaViewHolder();

            holder.codeView = (TextView) view.findViewById(R.id.tv1);
            holder.itemView = (TextView) view.findViewById(R.id.tv2);
            holder.totalView = (TextView) view.findViewById(R.id.tv3);
            holder.subtotalView = (TextView) view.findViewById(R.id.tv4);

            view.setTag(holder);
        } else {
            holder = (LabaViewHolder) view.getTag();
        }
        // The imageUrl slot holds a code for these rows, not a picture address.
        holder.codeView.setText("Kode Transaksi : " + item.getImageUrl().toString());
        holder.itemView.setText(item.getLabel().toString());
        // The raw price string goes to Rupiah.formatRupiah for display.
        holder.totalView.setText("Total : "+ Rupiah.formatRupiah(item.getPrice()));
        holder.subtotalView.setText(item.getStock().toString());
        return view;
    }

    /**
     * Keeps the four views found when a row is inflated so that rebinding skips the lookups.
     */
    public class LabaViewHolder {
        public TextView codeView;
        public TextView itemView;
        public TextView totalView;
        public TextView subtotalView;
    }
}
