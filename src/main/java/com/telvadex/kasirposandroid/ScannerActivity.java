/*
 * Runs a full-screen camera scanner that puts the first code it decodes into the admin POS
 * screen's search field and then closes. On Android 6.0 and later it asks for the camera
 * permission through Dexter. A grant swaps in a fresh scanner view, while the view built in
 * onCreate serves older releases. Every lifecycle method works through the shared scannerView
 * field, so pause, resume and destroy act on whichever view is current.
 */
package com.telvadex.kasirposandroid;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;

public class ScannerActivity extends AppCompatActivity implements ResultHandler {
    /**
     * Read once per instance. API 23 (M) is where runtime permissions begin, so only those devices
     * go through the Dexter request.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    public ZXingScannerView scannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        if (sdkVersion >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        }

        // Dexter answers asynchronously, so this view is built right after the request is sent and
        // is in place even before any answer comes. It replaces the activity_scanner layout set
        // above.
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        scannerView.startCamera();
        scannerView.setResultHandler(this);
    }

    /**
     * Asks for CAMERA only. A temporary denial does nothing, a permanent one shows a toast, and
     * the rationale case goes straight on to the system prompt without explaining anything.
     */
    public final void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // On grant, a fresh view replaces the one built in onCreate, which lets
                        // its camera go first, and the handler has to be set on it again.
                        if (scannerView != null) scannerView.stopCamera();
                        scannerView = new ZXingScannerView(ScannerActivity.this);
                        setContentView(scannerView);
                        scannerView.startCamera();
                        scannerView.setResultHandler(ScannerActivity.this);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Toast.makeText(ScannerActivity.this, "Izinkan Permission Untuk Melanjutkan", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    // Passes the scanned code on to the admin POS screen's search field
    @Override
    public void handleResult(Result result) {
        // Passing true submits the query, which fires the search field's submit listener. The
        // field is reached through a static on POSActivityAdmin, so that screen must already have
        // created it.
        POSActivityAdmin.searchView.setQuery(result.getText(),true);
        Log.d("QRCodeScanner", result.getText());
        Log.d("QRCodeScanner", result.getBarcodeFormat().toString());
        // Closes the scanner after the first result, so the handler is never asked to resume
        // scanning for a second code.
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scannerView.stopCamera();
    }

    @Override
    public void onPause() {
        // the camera is let go while the scanner is hidden, and taken again on resume
        scannerView.stopCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is attached before the camera starts, so a frame decoded right after
        // resuming already has somewhere to go.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
