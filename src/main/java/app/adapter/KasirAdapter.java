/*
 * List adapter that shows each ProductItem as a row of three texts, taken from its label, price
 * and stock slots, reusing recycled rows through a holder kept in the row's tag.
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

public class KasirAdapter extends BaseAdapter {
        public List<ProductItem> items;
        public LayoutInflater inflater = null;

        public KasirAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        // The cache size is an eighth of the maximum heap in kilobytes; a 256 MB heap gives 262144
        // / 8 = 32768.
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
        // The position is used as the id, so ids are not stable if the list changes.
        return position;
        }

@Override
public View getView(int position, View view, ViewGroup parent) {
        KasirViewHolder holder;
        ProductItem item = items.get(position);

        // Only a new row is inflated and searched; a recycled row already carries its holder in
        // its tag, which saves the findViewById calls.
        if (view == null) {
        view = inflater.inflate(R.layout.item_kasir, null);
        holder = new KasirViewHolder();

        holder.nameView = (TextView) view.findViewById(R.id.tv1);
        holder.priceView = (TextView) view.findViewById(R.id.tv2);
        holder.qtyView = (TextView) view.findViewById(R.id.tv3);

        view.setTag(holder);
        } else {
        holder = (KasirViewHolder) view.getTag();
        }

        // toString is called on each getter's result, so the label, price and stock slots must not
        // be null for any item.
        holder.nameView.setText(item.getLabel().toString());
        holder.priceView.setText(item.getPrice().toString());
        holder.qtyView.setText(item.getStock().toString());

        return view;
        }

public class KasirViewHolder {
    public TextView nameView;
    public TextView priceView;
    public TextView qtyView;
}
}
