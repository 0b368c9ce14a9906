package com.telvadex.kasirposandroid;

import android.util.Log;

import com.google.zxing.Result;

// ScannerActivity for the item form: the scanned code goes to its code field.
public class ScannerActivity5 extends ScannerActivity {
    @Override
    public void handleResult(Result result) {
        InsertBarangActivity.kodeInput.setText(result.getText());
        Log.d("QRCodeScanner", result.getText());
        onBackPressed();
    }
}
