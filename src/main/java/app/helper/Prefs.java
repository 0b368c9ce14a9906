/*
 * Stores small settings in app-private SharedPreferences grouped into named files: the order code,
 * the saved login, the receipt title, subtitle and footer, the user biodata, the server address
 * and the ad intervals. Getters fall back to fixed defaults when their key is missing. Each saver
 * writes with commit, which finishes before it returns, so a read right after a save sees the new
 * value. getOrderCode is the only getter that writes: on first use it stores a code built from the
 * current date and time.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

public class Prefs {

    public static void saveOrderCode(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("kode", Context.MODE_PRIVATE).edit();
        editor.putString("kode_pesanan", value);
        editor.commit();
    }

    public static String getOrderCode(Activity activity) {
        // A fresh install has no code yet: start one the way a settled sale does.
        if (!activity.getSharedPreferences("kode", Context.MODE_PRIVATE).contains("kode_pesanan")) saveOrderCode(activity, DateFormats.getDateCompact() + DateFormats.getTimeCompact());
        // The first-use code is the 8-digit date followed by the 6-digit time, 14 digits in all.
        // saveOrderCode commits before this read, so the read finds the stored code.
        return activity.getSharedPreferences("kode", Context.MODE_PRIVATE)
                .getString("kode_pesanan", "");
    }

    public static void saveLogin(Activity activity, String userName, String password) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putString("username", userName);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Both fields get "" when no login has been saved.
     */
    public static void loadLogin(Activity activity, EditText userName, EditText password) {
        SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        userName.setText(prefs.getString("username", ""));
        password.setText(prefs.getString("password", ""));
    }

    /**
     * The default footer applies until saveFooter stores one. The title and subtitle getters below
     * work the same way with their own files.
     */
    public static String getFooter(Activity activity) {
        return activity.getSharedPreferences("footer", Context.MODE_PRIVATE)
                .getString("footer_nota", "Terimakasih Sudah Belanja, Silakan Datang Kembali");
    }

    public static void saveFooter(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("footer", Context.MODE_PRIVATE).edit();
        editor.putString("footer_nota", value);
        editor.commit();
    }

    public static String getSubtitleNota(Activity activity) {
        return activity.getSharedPreferences("subjudul", Context.MODE_PRIVATE)
                .getString("subjudul_nota", "Kota Contoh Provinsi Contoh");
    }

    public static void saveSubtitleNota(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("subjudul", Context.MODE_PRIVATE).edit();
        editor.putString("subjudul_nota", value);
        editor.commit();
    }

    public static String getTitleNota(Activity activity) {
        return activity.getSharedPreferences("judul", Context.MODE_PRIVATE)
                .getString("judul_nota", "POS ANDROID");
    }

    public static void saveTitleNota(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("judul", Context.MODE_PRIVATE).edit();
        editor.putString("judul_nota", value);
        editor.commit();
    }

    // Returns the stored value for the given key, or "" for an unknown key
    public static String getBiodata(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("biodata", Context.MODE_PRIVATE);
        String idUser = "";
        String username = "";
        String userType = "";
        String intersialInterval = "";
        String bannerInterval = "";
        // Only the branch matching key reads a value and the other four stay "", so the joined
        // result is that one value: key "type" returns the stored type. A null key throws
        // NullPointerException from equals.
        if (key.equals("id_user")) idUser = prefs.getString("id_user", "");
        if (key.equals("nama_user")) username = prefs.getString("nama_user", "");
        if (key.equals("type")) userType = prefs.getString("type", "");
        if (key.equals("intersial")) intersialInterval = prefs.getString("intersial", "");
        if (key.equals("banner")) bannerInterval = prefs.getString("banner", "");
        return idUser + username + userType + intersialInterval + bannerInterval;
    }

    /**
     * Writes all five biodata keys in one commit, so a later getBiodata reads them as one set.
     */
    public static void saveBiodata(Context context, String idUser, String username, String userType, String intersial, String banner) {
        SharedPreferences.Editor editor = context.getSharedPreferences("biodata", Context.MODE_PRIVATE).edit();
        editor.putString("id_user", idUser);
        editor.putString("nama_user", username);
        editor.putString("type", userType);
        editor.putString("intersial", intersial);
        editor.putString("banner", banner);
        editor.commit();
    }

    /**
     * Falls back to the built-in server address until saveServerUrl stores one. Reads take a
     * Context, while the save needs an Activity.
     */
    public static String getServerUrl(Context context) {
        return context.getSharedPreferences("SERVER", Context.MODE_PRIVATE)
                .getString("url_server", "https://pos-server.example");
    }

    public static void saveServerUrl(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("SERVER", Context.MODE_PRIVATE).edit();
        editor.putString("url_server", value);
        editor.commit();
    }

    public static String getAdsValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ads_settings", Context.MODE_PRIVATE);
        // Any key other than "banner" reads "intersial", which falls back to "5"; "banner" falls
        // back to "10".
        if (key.equals("banner")) {
            return prefs.getString("banner", "10");
        } else {
            return prefs.getString("intersial", "5");
        }
    }
}
