/*
 * List adapter for order lines that shows each ProductItem's name, quantity with category, price,
 * subtotal and a picture. Its slots match the listpesanan and listpembelian cases of ItemParser:
 * nama_barang in code, jumlah in label, harga in price, sub_total in stock, gambar in imageUrl and
 * kategori in notes. Each bind first shows a placeholder and then makes a picture request whose
 * callback sets the bitmap only if the row still carries the same picture URL.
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

import app.helper.Rupiah;

import com.telvadex.kasirposandroid.R;

import com.android.volley.toolbox.Volley;

import java.util.List;

public class PesananAdapter extends BaseAdapter {
    /**
     * Kept because getView passes it to the picture request for every bound row.
     */
    public Context context;
    public List<ProductItem> items;
    public LayoutInflater inflater = null;

    public PesananAdapter(Context context, List<ProductItem> items) {

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        // An eighth of the maximum heap in kilobytes, e.g. 32768 for a 256 MB heap.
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PesananViewHolder holder;
        ProductItem item = items.get(position);

        // Only a new row is inflated and searched; a recycled one brings its holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pesanan, null);
            holder = new PesananViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.tv1);
            holder.qtyView = (TextView) view.findViewById(R.id.tv2);
            holder.priceView = (TextView) view.findViewById(R.id.tv3);
            holder.subtotalView = (TextView) view.findViewById(R.id.tv4);

            holder.imageView = (ImageView)view.findViewById(R.id.imggambar);
            view.setTag(holder);
        } else {
            holder = (PesananViewHolder) view.getTag();
        }
        // The quantity is followed by the notes slot, e.g. jumlah "2" and kategori "Minuman" give
        // "Jml : 2 Minuman".
        holder.qtyView.setText("Jml : " + item.getLabel().toString() + " " + item.getNotes());
        holder.nameView.setText(item.getCode().toString());
        holder.priceView.setText("Harga : " + Rupiah.formatRupiah(item.getPrice()));
        holder.subtotalView.setText("Sub Total : " + Rupiah.formatRupiah(item.getStock()));

        // A recycled row shows the placeholder, not its earlier item's picture, and a late load
        // for that earlier item is not shown in it.
        holder.imageView.setImageResource(R.drawable.ph_gambar);
        // The URL in the image view's tag records which item the row now shows, and binding
        // another item replaces it.
        holder.imageView.setTag(item.getImageUrl());
        // An empty URL leaves the placeholder in place and makes no request; a null URL would
        // throw here.
        if (!item.getImageUrl().equals("")){
            // A copy is needed because holder is assigned in two branches and so cannot be
            // captured by the anonymous class, while item is assigned once and can be.
            PesananViewHolder holder2 = holder;
            e.e.a.a.b(context).a(item.getImageUrl()).c(new e.e.a.c_2.b() {
                @Override
                public void a(Bitmap bitmap) {
                    // Reads the tag when the callback runs, not when the request was made, so a
                    // row rebound in between keeps its new content.
                    if (item.getImageUrl().equals(holder2.imageView.getTag()))
                        holder2.imageView.setImageBitmap(bitmap);
                }
                @Override
                public void b() {
                }
            });

        }
        return view;
    }

    /**
     * Keeps the four text views and the image view found when a row is inflated.
     */
    public class PesananViewHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView subtotalView;
        public TextView qtyView;
        public ImageView imageView;
    }
}
