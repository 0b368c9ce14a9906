/*
 * Builds the notification list once per view creation from the JSON array MessagingService keeps
 * in preferences. Each stored row becomes a title and message map. A tap hands that row's two
 * strings to DetailNitifikasi under the same "title" and "message" keys that MessagingService uses
 * for its own notification intent.
 */
package app.pos.core.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.telvadex.kasirposandroid.DetailNitifikasi;
import com.telvadex.kasirposandroid.R;
import com.telvadex.kasirposandroid.Utils.MessagingService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push messages this install has received (kept by MessagingService), newest first. A tap
 * opens DetailNitifikasi.
 */
public class NotificationFragment extends Fragment {
    public ListView messageList;
    /**
     * Rows in the order they are shown, so a click position indexes straight into this list.
     */
    public List<Map<String, String>> messages = new ArrayList<>();

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        messageList = (ListView) view.findViewById(R.id.listnotifikasi);
        // The tvkosong view is shown in place of the list while the adapter has no rows, for
        // example before any push has arrived.
        messageList.setEmptyView(view.findViewById(R.id.tvkosong));

        JSONArray kept = MessagingService.getMessages(getActivity());
        // Walks from the last index down because saveMessage appends. For a stored array [A, B,
        // C], the rows come out C, B, A.
        for (int i = kept.length() - 1; i >= 0; i--) {
            JSONObject row = kept.optJSONObject(i);
            Map<String, String> message = new HashMap<>();
            // optString gives "" for a missing key, so a message saved with a null title shows an
            // empty first line rather than failing.
            message.put("title", row.optString("title"));
            message.put("message", row.optString("message"));
            messages.add(message);
        }
        // Each map's "title" fills text1 and its "message" fills text2 of the platform's two-line
        // row.
        messageList.setAdapter(new SimpleAdapter(getActivity(), messages,
                android.R.layout.simple_list_item_2,
                new String[]{"title", "message"},
                new int[]{android.R.id.text1, android.R.id.text2}));

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position matches the index in messages because the adapter was built from that
                // same list in the same order.
                Intent intent = new Intent(getActivity(), DetailNitifikasi.class);
                intent.putExtra("title", messages.get(position).get("title"));
                intent.putExtra("message", messages.get(position).get("message"));
                startActivity(intent);
            }
        });
        return view;
    }
}
