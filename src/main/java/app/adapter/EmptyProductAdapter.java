/*
 * Feeds a list view with product rows in the item_barangkosong layout, each showing a name, a
 * "KODE" code line, a "STOK" line unless hidden, and a picture. Each row's views sit in an
 * EmptyProductHolder kept in the row's tag, so a recycled row is refilled without new lookups. A
 * picture is taken first from an in-memory LruCache keyed by the item id read as an integer. On a
 * miss, a request for the item's image URL is started; its callback stores the bitmap in that
 * cache and shows it only if the row still belongs to the same item.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.kasirposandroid.R;

import com.android.volley.toolbox.Volley;

import java.util.List;

public class EmptyProductAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    public LruCache<Integer, Bitmap> imageCache;
    public List<ProductItem> items;
    public Context context;
    // "ya" hides the stock line
    public String hideStock;

    public EmptyProductAdapter(Context context, List<ProductItem> items, String hideStock) {
        this.context = context;
        this.hideStock = hideStock;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // maxMemory is the heap limit in kilobytes, and the cache gets an eighth of it: a 256 MB
        // limit is 262144 KB, which gives a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        // the cache holds cacheSize kilobytes of pictures
        imageCache = new LruCache<Integer, Bitmap>(cacheSize) {
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // Sizes are counted in kilobytes to match the capacity, so a bitmap under 1 KB
                // counts as zero.
                return bitmap.getByteCount() / 1024;
            }
        };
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
        final ProductItem item = items.get(position);
        EmptyProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_barangkosong, null);
            holder = new EmptyProductHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv2);
            holder.hiddenView = (TextView) convertView.findViewById(R.id.tv3);
            holder.stockView = (TextView) convertView.findViewById(R.id.tv4);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imggambar);
            convertView.setTag(holder);
        } else {
            holder = (EmptyProductHolder) convertView.getTag();
        }
        holder.codeView.setText("KODE : " + item.getCode().toString());
        holder.nameView.setText(item.getLabel().toString());
        holder.hiddenView.setVisibility(View.GONE);
        // hideStock must not be null. It is fixed for the adapter's life, so every row takes the
        // same branch and a recycled row never needs its stock line made visible again.
        if (hideStock.equals("ya")) {
            holder.stockView.setVisibility(View.GONE);
        } else {
            holder.stockView.setText("STOK : " + item.getStock().toString());
        }
        // The item id must be decimal integer text, or parseInt throws NumberFormatException.
        Bitmap cachedImage = imageCache.get(Integer.parseInt(item.getItemId()));
        // A recycled row shows the placeholder, not its earlier item's picture, and a late load
        // for that earlier item is not shown in it.
        holder.imageView.setImageResource(R.drawable.ph_gambar);
        holder.imageView.setTag(item.getItemId());
        if (cachedImage != null) {
            holder.imageView.setImageBitmap(cachedImage);
        } else if (!item.getImageUrl().equals("")) {
            final EmptyProductHolder finalHolder = holder;
            e.e.a.a.b(context).a(item.getImageUrl()).c(new e.e.a.c_2.b() {
                public void a(Bitmap bitmap) {
                    if (item.getItemId().equals(finalHolder.imageView.getTag()))
                        finalHolder.imageView.setImageBitmap(bitmap);
                    // The bitmap is cached even when the row has moved on to another item, so
                    // scrolling back to this item finds it.
                    imageCache.put(Integer.parseInt(item.getItemId()), bitmap);
                }

                public void b() {
                }
            });
        }
        return convertView;
    }

    public class EmptyProductHolder {
        public ImageView imageView;
        public TextView codeView;
        public TextView nameView;
        public TextView hiddenView;
        public TextView stockView;
    }
}
