// Stand-in for the scanning library's decode result (zxing's com.google.zxing.Result, shrunk to
// e.d.e.n): hands on to the served zxing core's Result; f() getText, b() getBarcodeFormat.
package e.d.e;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class n {
    private final Result result;

    public n(Result result) {
        this.result = result;
    }

    /** The decoded text (getText). */
    public String f() {
        return result.getText();
    }

    /** The barcode's format (getBarcodeFormat). */
    public BarcodeFormat b() {
        return result.getBarcodeFormat();
    }
}
