/*
 * Builds its layout in code, a "no paired printer" text above a list, and fills the list once from
 * the adapter's bonded devices. Two lists are filled in the same loop: labels for display and
 * addresses for the result. A row's position therefore picks the matching address.
 */
package com.telvadex.kasirposandroid.libbelicode.pdf_report;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvadex.kasirposandroid.R;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; tapping one returns RESULT_OK with its address in
 * EXTRA_DEVICE_ADDRESS. Going back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    public ListView deviceList;
    public final ArrayList<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_printer);
        // Set before anything else, so finishing by any route other than a row tap still reports
        // cancel.
        setResult(RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView emptyText = new TextView(this);
        emptyText.setText(R.string.no_paired_printer);
        emptyText.setPadding(32, 32, 32, 32);
        deviceList = new ListView(this);
        layout.addView(emptyText);
        layout.addView(deviceList);
        setContentView(layout);

        ArrayList<String> labels = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth. The list then stays empty
        // and only the empty text shows.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String name = device.getName();
                // A device without a name gets an empty first line. The line break puts the
                // address on a second line of the single-text row.
                labels.add((name == null ? "" : name) + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
        }
        // The text is hidden as soon as one bonded device is listed, and visible otherwise.
        emptyText.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the address is returned; the caller looks the device up again from it.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
