/*
 * Runs a full-screen camera scanner that hands the first decoded code to the plain POS screen's
 * search field and then leaves. Devices on API 23 and later go through a Dexter camera permission
 * request, and a grant replaces the scanner view with a new one. The single scannerView field is
 * what onPause, onResume and onDestroy use, so they always release or reclaim the camera of the
 * current view.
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

public class ScannerActivity2 extends AppCompatActivity implements ResultHandler {
    /**
     * Compared with M because only from that release is the camera permission requested at
     * runtime; older devices skip Dexter entirely.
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

        // Set up straight after sending the request because the answer arrives later through the
        // listener. It takes over the screen from the activity_scanner layout.
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        scannerView.startCamera();
        scannerView.setResultHandler(this);
    }

    /**
     * Only a permanent denial gives feedback, as a toast; a one-time denial is silent, and the
     * rationale callback just continues to the system dialog.
     */
    public final void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The granted path stops the old view's camera and swaps in a new view, so
                        // the handler must be attached to that one too.
                        if (scannerView != null) scannerView.stopCamera();
                        scannerView = new ZXingScannerView(ScannerActivity2.this);
                        setContentView(scannerView);
                        scannerView.startCamera();
                        scannerView.setResultHandler(ScannerActivity2.this);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Toast.makeText(ScannerActivity2.this, "Izinkan Permission Untuk Melanjutkan", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    // Passes the scanned code on to the POS screen's search field
    @Override
    public void handleResult(Result result) {
        // With submit set to true, the search field runs its submit listener as if the user had
        // pressed search. POSActivity's static searchView has to exist by then.
        POSActivity.searchView.setQuery(result.getText(),true);
        Log.d("QRCodeScanner", result.getText());
        Log.d("QRCodeScanner", result.getBarcodeFormat().toString());
        // Leaves the scanner once a code is read, returning to the previous screen.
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
        // Re-attaching the handler before starting the camera means results from this resumed
        // session reach handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
