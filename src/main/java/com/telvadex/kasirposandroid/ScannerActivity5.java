package com.telvadex.kasirposandroid;

import android.util.Log;

import e.d.e.n;

// ScannerActivity for the item form: the scanned code goes to its code field.
public class ScannerActivity5 extends ScannerActivity {
    @Override
    public void j(n result) {
        InsertBarangActivity.kodeInput.setText(result.f());
        Log.d("QRCodeScanner", result.f());
        onBackPressed();
    }
}
