package app.printer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Printer settings kept in the "printer_settings" preferences: "code_page" (the ESC t table that
 * holds the shapers' letter codes) and "shaper" ("alt" picks AltArabicShaper). Each key is read
 * with the printer name given to init in front of it; "" is the default printer.
 */
public class PrinterSettings {

    public static final String PREFS = "printer_settings";
    // Printers number their tables differently; this is only the default, "code_page" overrides it.
    public static final int DEFAULT_CODE_PAGE = 22;

    private static String printerName = "";
    private static int codePage = DEFAULT_CODE_PAGE;

    public static void init(Context context, String name) {
        printerName = name == null ? "" : name;
        codePage = prefs(context).getInt(printerName + "code_page", DEFAULT_CODE_PAGE);
    }

    /** True when the app runs in Arabic. */
    public static boolean isArabic(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "ar".equals(locale.getLanguage());
    }

    public static int getCodePage() {
        return codePage;
    }

    public static boolean useAltShaper(Context context) {
        return "alt".equals(prefs(context).getString(printerName + "shaper", ""));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
