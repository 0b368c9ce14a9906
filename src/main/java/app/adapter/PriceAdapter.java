/*
 * Feeds a list view with one price row per ProductItem in the item_harga layout, reusing each
 * row's PriceHolder from its tag. Name, price and stock are shown as the raw strings the item
 * holds, with no number formatting. The last line puts "Terahir Update : " before the value held
 * in the item's imageUrl field.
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

import com.android.volley.toolbox.Volley;

import java.util.List;

public class PriceAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    public List<ProductItem> items;

    public PriceAdapter(Context context, List<ProductItem> items) {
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
        PriceHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_harga, null);
            holder = new PriceHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv2);
            holder.stockView = (TextView) convertView.findViewById(R.id.tv3);
            holder.updatedView = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(holder);
        } else {
            holder = (PriceHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getLabel().toString());
        // The price text is shown as stored, whereas ProfitAdapter formats its amounts through
        // Rupiah.
        holder.priceView.setText(item.getPrice().toString());
        holder.stockView.setText(item.getStock().toString());
        // Every field read here must be set, since toString on a null value throws
        // NullPointerException; for example, an item whose imageUrl was never set fails on this
        // line.
        holder.updatedView.setText("Terahir Update : " + item.getImageUrl().toString());
        return convertView;
    }

    public class PriceHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView stockView;
        public TextView updatedView;
    }
}
