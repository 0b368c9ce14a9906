package app.printer.settings;

import android.content.Context;

import app.printer.arabic.AltArabicShaper;
import app.printer.arabic.ArabicShaper;

/**
 * The shaper that turns text into printer codes: ArabicShaper, or AltArabicShaper when the
 * settings ask for it.
 */
public class ShaperProvider {

    public static ArabicShaper getShaper(Context context) {
        if (PrinterSettings.useAltShaper(context)) {
            return new AltArabicShaper();
        }
        return new ArabicShaper();
    }
}
