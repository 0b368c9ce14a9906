package com.telvadex.kasirposandroid;

import android.util.Log;

import com.google.zxing.Result;

// ScannerActivity for the purchase screen: the scanned code goes to its search field.
public class ScannerActivity3 extends ScannerActivity {
    @Override
    public void handleResult(Result result) {
        PembelianActivity.searchView.setQuery(result.getText(),true);
        Log.d("QRCodeScanner", result.getText());
        onBackPressed();
    }
}
