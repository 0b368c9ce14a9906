/*
 * Feeds a list view with one sale row per ProductItem in the item_laba layout, reusing each row's
 * ProfitHolder from its tag. Code and label are shown as they are, with the label filling the time
 * field. Price and stock are turned into money text by Rupiah.formatRupiah and shown as the total
 * and the profit.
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

import com.telvadex.kasirposandroid.R;

import app.helper.Rupiah;

import com.android.volley.toolbox.Volley;

import java.util.List;

public class ProfitAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    public List<ProductItem> items;

    public ProfitAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        new LruCache<Integer, Bitmap>(cacheSize);
        Volley.newRequestQueue(context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItem item = items.get(position);
        ProfitHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_laba, null);
            holder = new ProfitHolder();
            holder.codeView = (TextView) convertView.findViewById(R.id.tvkodepenjualan);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvwaktu);
            holder.totalView = (TextView) convertView.findViewById(R.id.tvtotal);
            holder.profitView = (TextView) convertView.findViewById(R.id.tvlaba);
            convertView.setTag(holder);
        } else {
            holder = (ProfitHolder) convertView.getTag();
        }
        holder.codeView.setText(item.getCode().toString());
        holder.timeView.setText(item.getLabel().toString());
        // formatRupiah strips any "Rp." and commas, then groups thousands: a price of "150000"
        // shows as "Rp.150,000". "1500.75" shows as "Rp.1,500", because fractions are cut down.
        holder.totalView.setText(Rupiah.formatRupiah(item.getPrice()));
        // The stock field holds the profit here. A null value throws from replace, and a
        // non-numeric one throws from BigDecimal.
        holder.profitView.setText(Rupiah.formatRupiah(item.getStock().toString()));
        return convertView;
    }

    public class ProfitHolder {
        public TextView codeView;
        public TextView timeView;
        public TextView totalView;
        public TextView profitView;
    }
}
