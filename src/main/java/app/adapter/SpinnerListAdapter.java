/*
 * ArrayAdapter over a ProductItem list that renders every entry as a code and a label in two text
 * views. Each time a row is drawn it also gives the spinner a new string adapter built from
 * ApiRequests.customerNames, so the spinner lists those names rather than the items held here.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.helper.ApiRequests;

import com.telvadex.kasirposandroid.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.List;

public class SpinnerListAdapter extends ArrayAdapter {
    public Activity activity;
    public List<ProductItem> items;
    public LayoutInflater inflater;
    public SearchableSpinner spinner;

    public SpinnerListAdapter(Activity activity, int textViewResourceId, List<ProductItem> objects, SearchableSpinner spinner) {
        // The superclass gets no objects; getCount and getItem are overridden so that items is
        // what the adapter reports.
        super(activity, textViewResourceId);
        this.activity = activity;
        this.items = objects;
        this.spinner = spinner;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // inflater is set in the constructor, so this branch runs only if the field was cleared
        // afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null)
            view = inflater.inflate(R.layout.item_spinner, null);

        // A new adapter is made and set on the spinner on every getView, replacing the previous
        // one each time.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity, android.R.layout.simple_list_item_1, ApiRequests.customerNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Views are found anew on every call, as no holder is kept.
        TextView partnerNameView = (TextView) view.findViewById(R.id.tv1);
        TextView partnerValueView = (TextView) view.findViewById(R.id.tv2);

        ProductItem item = items.get(position);
        // With items from ItemParser's pelanggan case these slots hold id_pelanggan and
        // nama_pelanggan.
        partnerNameView.setText(item.getCode());
        partnerValueView.setText(item.getLabel());

        return view;
    }
}
