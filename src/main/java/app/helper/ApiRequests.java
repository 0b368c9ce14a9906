/*
 * Wraps Volley for the server calls in this document. send builds the URL from the saved server
 * setting, queues a StringRequest, and toasts on network failure. Each public method supplies the
 * listener that turns the reply into views or navigation. List replies go through keepList, which
 * parses them with ItemParser and stores them in static lists, and through adapterFor, which picks
 * the row adapter from the table-type string. Form posts share submit, which treats an exact "1"
 * reply as success and then runs an optional follow-up. All static state is shared by every
 * screen, and a later reply overwrites an earlier one.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telvadex.kasirposandroid.DAdminActivity;
import com.telvadex.kasirposandroid.DKasirActivity;
import com.telvadex.kasirposandroid.HabisActivity;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CategoryAdapter;
import app.adapter.EmptyProductAdapter;
import app.adapter.ItemParser;
import app.adapter.KasirAdapter;
import app.adapter.LabaLaporanAdapter;
import app.adapter.PesananAdapter;
import app.adapter.PriceAdapter;
import app.adapter.ProductAdapter;
import app.adapter.ProductItem;
import app.adapter.ProfitAdapter;
import app.adapter.SpinnerItemAdapter;
import app.adapter.SpinnerListAdapter;
import app.adapter.TransaksiLaporanAdapter;
import e.pos.app.dialog.LoadingDialog;

// Every call to the shop server: <server setting>/posandroidbelicode/<endpoint>.
// Lists are fetched with GET and parsed by ItemParser; field loads and forms are POSTs.
// Replies arrive on the main thread, so views are set directly.
public class ApiRequests {
    // The last list loaded; "transaksi"/"riwayat" also go to transactions, "listpesanan" to
    // orders and "barangbeli" to itemsPurchase, which is where each screen reads them back.
    public static List<ProductItem> currentItems = new ArrayList<>();
    /**
     * keepList replaces these lists rather than appending to them. A screen still holding the old
     * reference keeps seeing the old rows.
     */
    public static List<ProductItem> transactions = new ArrayList<>();
    public static List<ProductItem> orders = new ArrayList<>();
    public static List<ProductItem> cartItems = new ArrayList<>();
    public static List<ProductItem> itemsPurchase = new ArrayList<>();
    // Spinner options, in the order the spinner shows them
    public static List<ProductItem> supplierOptions = new ArrayList<>();
    /**
     * Written together with customerNames by loadSpinnerOptions for type pelanggan. Index i in
     * both lists refers to the same option.
     */
    public static List<ProductItem> customerOptions = new ArrayList<>();
    /**
     * Written together with categoryNames for type sup_kategori, kept index-aligned in the same
     * way.
     */
    public static List<ProductItem> categoryOptions = new ArrayList<>();
    // Option labels that SpinnerItemAdapter and SpinnerListAdapter hand to the spinner
    public static List<String> categoryNames = new ArrayList<>();
    public static List<String> customerNames = new ArrayList<>();
    public static String cachedToken = "";
    public static String cachedUserId = "";

    // Sends the request: a GET, or a POST with the given fields
    private static void send(final Context context, int method, String endpoint, final Map<String, String> fields, Response.Listener<String> onResponse) {
        // The endpoint may already carry a query string, and it is appended unchanged. A server
        // setting that ends in a slash produces a double slash before posandroidbelicode.
        String url = Prefs.getServerUrl(context) + "/posandroidbelicode/" + endpoint;
        // Only network and HTTP errors reach this listener. A reply that is not the expected JSON
        // or "1" arrives at onResponse instead.
        StringRequest stringRequest = new StringRequest(method, url, onResponse, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden on failure even for calls that never showed it, so a failed
                // submit or login does not leave it on screen.
                LoadingDialog.hide();
                Toast.makeText(context, "Not Connections" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for params only when it builds a request body. The empty maps that
                // GET calls pass are therefore never sent.
                return fields;
            }
        };
        // Each call creates a new request queue, which starts its own dispatcher threads.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    // Pairs names[i] with values[i]; a missing value goes out as ""
    private static Map<String, String> form(String[] names, String[] values) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < names.length; i++) {
            // Insertion order is kept. For example, names {id, id_user} with values {null, "7"}
            // posts id= and id_user=7. If values is shorter than names, this throws
            // ArrayIndexOutOfBoundsException.
            params.put(names[i], values[i] == null ? "" : values[i]);
        }
        return params;
    }

    // Parses a list reply and keeps it in the lists the screens read back
    private static List<ProductItem> keepList(String response, String tableType) {
        // ItemParser gives null for a reply it cannot read. That case is logged and treated as an
        // empty list, so the adapter is still replaced and the old rows disappear.
        List<ProductItem> items = ItemParser.parse(response, tableType);
        if (items == null) {
            Log.e("ApiRequests", "Bad list reply for " + tableType + ": " + response);
            items = new ArrayList<>();
        }
        // Set for every table type, so it holds the latest list reply from any screen.
        currentItems = items;
        if (tableType.equals("transaksi") || tableType.equals("riwayat")) transactions = items;
        if (tableType.equals("listpesanan")) orders = items;
        if (tableType.equals("barangbeli")) itemsPurchase = items;
        return items;
    }

    // The adapter whose rows show the fields ItemParser fills for the table type
    private static ListAdapter adapterFor(Context context, List<ProductItem> items, String tableType) {
        // Types that are not listed, including misspelled ones, reach the default branch instead
        // of failing.
        switch (tableType) {
            case "barang":
            case "barangadmin":
            case "barangbeli":
                // Purchase rows (barangbeli) use the same adapter and flag as the shop's own item
                // lists.
                return new ProductAdapter(context, items, "tidak");
            case "barangkosong":
                return new EmptyProductAdapter(context, items, "tidak");
            case "kategori":
                return new CategoryAdapter(context, items);
            case "harga":
                return new PriceAdapter(context, items);
            case "listpesanan":
            case "listpembelian":
                return new PesananAdapter(context, items);
            case "transaksi":
                return new TransaksiLaporanAdapter(context, items);
            case "riwayat":
                return new LabaLaporanAdapter(context, items);
            case "laba":
            case "labakasir":
            case "labaadmin":
                return new ProfitAdapter(context, items);
            default:
                // kasir, sup and pelanggan: name, phone/username, note
                return new KasirAdapter(context, items);
        }
    }

    /**
     * Same path as loadListView, but the adapter is set on a grid: a GET, then keepList, then
     * adapterFor.
     */
    public static void loadGridList(final Activity activity, String url, final GridView gridView, final String tableType) {
        send(activity, Request.Method.GET, url, new LinkedHashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                gridView.setAdapter(adapterFor(activity, keepList(response, tableType), tableType));
            }
        });
    }

    /**
     * Takes a Context, so fragments can pass getActivity(). The adapter is set on the main thread
     * when the reply lands.
     */
    public static void loadListView(final Context context, String url, final ListView listView, final String tableType) {
        send(context, Request.Method.GET, url, new LinkedHashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listView.setAdapter(adapterFor(context, keepList(response, tableType), tableType));
            }
        });
    }

    // Posts id and the signed-in id_user; views[i] gets the reply's keys[i] ("null" when missing)
    public static void loadDetailViews(Activity activity, String endpoint, String code, TextView[] views, String[] keys, LinearLayout layout) {
        // The id_user is read from Prefs at call time and posted together with code as id.
        fillEditFields(activity, endpoint, code, Prefs.getBiodata(activity, "id_user"), views, keys);
    }

    /**
     * Behaves exactly like loadDetailViews, as does loadPriceDetail below.
     */
    public static void loadDetailFields(Activity activity, String endpoint, String code, TextView[] views, String[] keys, LinearLayout dialogLayout) {
        loadDetailViews(activity, endpoint, code, views, keys, dialogLayout);
    }

    public static void loadPriceDetail(Activity activity, String endpoint, String code, TextView[] views, String[] keys, LinearLayout dialogLayout) {
        loadDetailViews(activity, endpoint, code, views, keys, dialogLayout);
    }

    // Posts id and idUser; fields[i] gets the reply's keys[i]
    public static void fillEditFields(Activity activity, String endpoint, String id, String idUser, final TextView[] fields, final String[] keys) {
        // form turns a null id or idUser into an empty string before posting.
        Map<String, String> params = form(new String[]{"id", "id_user"}, new String[]{id, idUser});
        send(activity, Request.Method.POST, endpoint, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be one JSON object. An array or plain text lands in the
                    // catch, and every field is left unchanged.
                    JSONObject row = new JSONObject(response);
                    for (int i = 0; i < fields.length; i++) {
                        // opt returns null for a missing key, and String.valueOf turns that into
                        // the text null. keys must be at least as long as fields, or keys[i]
                        // throws.
                        fields[i].setText(String.valueOf(row.opt(keys[i])));
                    }
                } catch (JSONException e) {
                    Log.e("ApiRequests", "Bad reply: " + response);
                }
            }
        });
    }

    public static void fillEditFieldsById(Activity activity, String endpoint, String id, EditText[] fields, String[] keys) {
        // The EditText array can be passed as a TextView array because Java arrays are covariant.
        fillEditFields(activity, endpoint, id, Prefs.getBiodata(activity, "id_user"), fields, keys);
    }

    // Fills the options list for the type and the spinner in the same order, so a spinner
    // position indexes the list; selectedValue (an option's code) is preselected.
    public static void loadSpinnerOptions(final Activity activity, String url, final SearchableSpinner spinner, final String type, final String selectedValue) {
        send(activity, Request.Method.GET, url, new LinkedHashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Spinner replies are parsed directly and never touch currentItems or the other
                // list caches.
                List<ProductItem> options = ItemParser.parse(response, type);
                if (options == null) {
                    Log.e("ApiRequests", "Bad spinner reply for " + type + ": " + response);
                    options = new ArrayList<>();
                }
                List<String> labels = new ArrayList<>();
                for (ProductItem option : options) {
                    // labels.get(p) is the label of options.get(p), so a spinner position p picks
                    // options.get(p), and for pelanggan and sup_kategori also the name at p.
                    labels.add(option.getLabel());
                }
                // Any type other than pelanggan or sup_kategori is treated as a supplier list and
                // shown through a plain ArrayAdapter of labels.
                if (type.equals("pelanggan")) {
                    customerOptions = options;
                    customerNames = labels;
                    spinner.setAdapter(new SpinnerListAdapter(activity, android.R.layout.simple_list_item_1, options, spinner));
                } else if (type.equals("sup_kategori")) {
                    categoryOptions = options;
                    categoryNames = labels;
                    spinner.setAdapter(new SpinnerItemAdapter(activity, android.R.layout.simple_list_item_1, options, spinner));
                } else {
                    supplierOptions = options;
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                }
                // There is no break, so when several options share the code the last one is
                // selected. When nothing matches, including when selectedValue is null, the
                // spinner keeps its default selection.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getCode().equals(selectedValue)) {
                        spinner.setSelection(i);
                    }
                }
            }
        });
    }

    // Capital, sales and profit as Rupiah
    public static void loadProfitSummary(Activity activity, String url, final TextView modalView, final TextView penjualanView, final TextView labaView) {
        // No loading dialog is shown. A missing modal, penjualan or laba key falls back to "0"
        // before formatting.
        send(activity, Request.Method.GET, url, new LinkedHashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject row = new JSONObject(response);
                    modalView.setText(Rupiah.formatRupiah(row.optString("modal", "0")));
                    penjualanView.setText(Rupiah.formatRupiah(row.optString("penjualan", "0")));
                    labaView.setText(Rupiah.formatRupiah(row.optString("laba", "0")));
                } catch (JSONException e) {
                    Log.e("ApiRequests", "Bad reply: " + response);
                }
            }
        });
    }

    // Posts names[i]=values[i]; the server answers "1" (then onAccepted runs, if any) or the
    // reason it refused, which is shown
    private static void submit(String endpoint, final Activity activity, String[] names, String[] values, final Runnable onAccepted) {
        // Only the exact reply "1" counts as success. "1" followed by a newline or a space is
        // shown as a refusal toast.
        send(activity, Request.Method.POST, endpoint, form(names, values), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before the outcome is checked, whether or not the caller showed a dialog.
                LoadingDialog.hide();
                if (!response.equals("1")) {
                    Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                } else if (onAccepted != null) {
                    onAccepted.run();
                }
            }
        });
    }

    /**
     * Shows no dialog and runs nothing after success, so only a refusal is visible to the user.
     */
    public static void submitFormSimple(String endpoint, Activity activity, String[] names, String[] values) {
        submit(endpoint, activity, names, values, null);
    }

    // Closes the screen once the server accepts the form
    public static void submitFormAndFinish(String endpoint, final Activity activity, String[] names, String[] values) {
        // Shown before sending. submit or the error listener hides it.
        LoadingDialog.show(activity);
        submit(endpoint, activity, names, values, new Runnable() {
            @Override
            public void run() {
                // Runs only on success. After a refusal the screen stays open with its fields as
                // entered.
                activity.finish();
            }
        });
    }

    // Reloads the list from reloadUrl once the server accepts the form
    public static void submitFormToList(String endpoint, final Activity activity, String[] names, String[] values, final String reloadUrl, final ListView listView, final String tableType) {
        // The reload is a fresh GET, so the list shows the server's state after the change. Its
        // reply also goes through keepList.
        submit(endpoint, activity, names, values, new Runnable() {
            @Override
            public void run() {
                loadListView(activity, reloadUrl, listView, tableType);
            }
        });
    }

    // Reloads the grid from reloadUrl once the server accepts the form
    public static void submitFormToGrid(String endpoint, final Activity activity, String[] names, String[] values, final String reloadUrl, final GridView gridView, final String tableType) {
        submit(endpoint, activity, names, values, new Runnable() {
            @Override
            public void run() {
                loadGridList(activity, reloadUrl, gridView, tableType);
            }
        });
    }

    // Posts id and the signed-in id_user; the reply is not used
    public static void postIdAction(Activity activity, String endpoint, String id) {
        // A server refusal is silent because the body is ignored. Network errors still toast
        // through send.
        Map<String, String> params = form(new String[]{"id", "id_user"}, new String[]{id, Prefs.getBiodata(activity, "id_user")});
        send(activity, Request.Method.POST, endpoint, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    // Keeps the signed-in user and opens the admin or cashier dashboard; an account whose
    // period has run out goes to HabisActivity, a refusal is shown as a toast.
    public static void login(String endpoint, final Activity activity, String username, String password, String regId) {
        // Shown before the request and hidden by whichever listener runs.
        LoadingDialog.show(activity);
        Map<String, String> params = form(new String[]{"username", "password", "reg_id"}, new String[]{username, password, regId});
        send(activity, Request.Method.POST, endpoint, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.hide();
                try {
                    // A reply that is not JSON is shown as a raw toast by the catch below.
                    JSONObject reply = new JSONObject(response);
                    String status = reply.optString("status");
                    // On sukses, the biodata is saved before the dashboard opens, because the
                    // dashboards read id_user from Prefs when they create their views.
                    if (status.equals("sukses")) {
                        String type = reply.optString("type");
                        Prefs.saveBiodata(activity, reply.optString("id_user"), reply.optString("nama_user"), type,
                                reply.optString("intersial"), reply.optString("banner"));
                        // Any type other than admin, including an empty one, opens the cashier
                        // dashboard.
                        if (type.equals("admin")) {
                            activity.startActivity(new Intent(activity, DAdminActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, DKasirActivity.class));
                        }
                        // Finishing the login screen means Back from the dashboard does not return
                        // to it.
                        activity.finish();
                    } else if (status.equals("habis")) {
                        // habis leaves the login screen open beneath HabisActivity and passes the
                        // server's pesan along.
                        Intent intent = new Intent(activity, HabisActivity.class);
                        intent.putExtra("pesan", reply.optString("pesan"));
                        activity.startActivity(intent);
                    } else {
                        // Any other status, or none, shows pesan. If pesan is missing, optString
                        // gives an empty string and the toast is blank.
                        Toast.makeText(activity, reply.optString("pesan"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
