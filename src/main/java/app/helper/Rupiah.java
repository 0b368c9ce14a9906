/*
 * Turns amount text into thousands-grouped strings with US symbols: a comma every three digits and
 * no fraction digits. The static prefix is empty unless changed elsewhere; it is stripped from
 * input and put before output. formatRupiah adds "Rp." on top of that. isNumber and toNumber read
 * text as a double without throwing on bad text.
 */
package app.helper;

import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Rupiah {
    public static String saved;
    public static String prefix = "";

    public static String formatDecimal(String str) {
        if (str.equals(".")) return prefix + ".";
        BigDecimal parsed = new BigDecimal(str);
        DecimalFormat formatter = new DecimalFormat(prefix + "#,###", new DecimalFormatSymbols(Locale.US));
        // Rounding down cuts the fraction instead of rounding it: "1234.99" gives "1,234".
        formatter.setRoundingMode(RoundingMode.DOWN);
        return formatter.format(parsed);
    }

    public static String formatInteger(String str) {
        BigDecimal parsed = new BigDecimal(str);
        DecimalFormat formatter = new DecimalFormat(prefix + "#,###", new DecimalFormatSymbols(Locale.US));
        return formatter.format(parsed);
    }

    public static void clampCursor(EditText editText) {
        // Keeps the cursor at the end of the text but never past position 20: a 25-character text
        // puts it at 20.
        if (editText.getText().length() <= 20) {
            editText.setSelection(editText.getText().length());
        } else {
            editText.setSelection(20);
        }
    }

    public static String formatRupiah(String raw) {
        String cleaned = raw.replace(prefix, "").replace("Rp.", "");
        cleaned = cleaned.replaceAll("[,]", "");
        // This local prefix shadows the static one, so the static prefix is what was stripped
        // above and what formatDecimal and formatInteger add.
        String prefix = "Rp.";
        if (cleaned.contains(".")) {
            return prefix + formatDecimal(cleaned);
        } else {
            return prefix + formatInteger(cleaned);
        }
    }

    public static String formatAmount(String raw) {
        String cleaned = raw.replace(prefix, "");
        cleaned = cleaned.replaceAll("[,]", "");
        // This checks raw rather than cleaned; the two differ on a point only if the static prefix
        // contains one.
        if (raw.contains(".")) {
            return formatDecimal(cleaned);
        } else {
            return formatInteger(cleaned);
        }
    }

    // Whether the text reads as a number: a view that its request has not filled yet, or a lone
    // point, does not.
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // The number the text reads as, or 0 where it reads as none.
    public static double toNumber(String text) {
        return isNumber(text) ? Double.parseDouble(text) : 0;
    }
}
