package com.telvadex.kasirposandroid;

import android.util.Log;

import e.d.e.n;

// ScannerActivity for the purchase screen: the scanned code goes to its search field.
public class ScannerActivity3 extends ScannerActivity {
    @Override
    public void j(n result) {
        PembelianActivity.searchView.setQuery(result.f(),true);
        Log.d("QRCodeScanner", result.f());
        onBackPressed();
    }
}
