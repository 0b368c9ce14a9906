/*
 * Formats the current moment in the default time zone as yyyyMMdd, HHmmss or HH:mm:ss, building a
 * new formatter on each call.
 */
package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

    public static String getDateCompact() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static String getTimeCompact() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    public static String getTimeColon() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
