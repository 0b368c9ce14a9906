/*
 * Feeds a list view one row per ProductItem, each row showing only the item's label in the
 * item_kategori layout. The adapter keeps the caller's list itself, so the count and the rows
 * follow whatever that list holds when they are asked for. getView reuses a recycled row's
 * CategoryHolder from its tag rather than looking its view up again.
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

public class CategoryAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    public List<ProductItem> items;

    public CategoryAdapter(Context context, List<ProductItem> items) {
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
        // The row id is just the position, so ids shift when the list order changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItem item = items.get(position);
        CategoryHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_kategori, null);
            holder = new CategoryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // The label must be set: calling toString on a null label throws NullPointerException.
        holder.nameView.setText("" + item.getLabel().toString());
        return convertView;
    }

    public class CategoryHolder {
        public TextView nameView;
    }
}
