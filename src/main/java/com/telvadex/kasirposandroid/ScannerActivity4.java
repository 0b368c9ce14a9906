/*
 * Runs a full-screen camera scanner that opens the admin POS screen with the first decoded code
 * and then closes itself. On API 23 and later, Dexter asks for the camera permission; a grant
 * swaps in a new scanner view. Older devices keep the view made in onCreate. The scannerView field
 * is shared by the lifecycle methods, which stop the camera on pause and destroy and start it
 * again on resume. Unlike the other scanners, the code travels as Intent extras rather than
 * through a static search field.
 */
package com.telvadex.kasirposandroid;

import android.Manifest;
import android.content.Intent;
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

public class ScannerActivity4 extends AppCompatActivity implements ResultHandler {
    /**
     * Captured at construction. M (API 23) marks where runtime permissions start, so only these
     * devices reach requestCameraPermission.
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

        // The permission answer comes back asynchronously, so the view is created here without
        // waiting. It replaces the activity_scanner layout shown a line earlier.
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        scannerView.startCamera();
        scannerView.setResultHandler(this);
    }

    /**
     * Requests CAMERA alone. Permanent denial shows a toast, ordinary denial shows nothing, and
     * the rationale step continues to the system prompt with no explanation.
     */
    public final void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // On grant this new view replaces the earlier one, whose camera is let go
                        // first, and the result handler is attached again.
                        if (scannerView != null) scannerView.stopCamera();
                        scannerView = new ZXingScannerView(ScannerActivity4.this);
                        setContentView(scannerView);
                        scannerView.startCamera();
                        scannerView.setResultHandler(ScannerActivity4.this);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Toast.makeText(ScannerActivity4.this, "Izinkan Permission Untuk Melanjutkan", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    // Opens the admin POS screen with the scanned code as a barcode action
    @Override
    public void handleResult(Result result) {

        Log.d("QRCodeScanner", result.getText());
        Log.d("QRCodeScanner", result.getBarcodeFormat().toString());

        // The code goes out as the id extra, with aksi set to "barcode", so the receiving screen
        // can tell this launch apart from others that use the same keys.
        Intent ishome = new Intent(ScannerActivity4.this, POSActivityAdmin.class);
        ishome.putExtra("id", result.getText());
        ishome.putExtra("aksi", "barcode");
        startActivity(ishome);
        // After launching the POS screen, this closes the scanner, so going back from that screen
        // does not land here again.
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
        // The handler is set before starting the camera, so decodes after a resume still reach
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
