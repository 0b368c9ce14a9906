// Stand-in for the scanning library's barcode scanner view, ZXingScannerView, with its
// ResultHandler: a FrameLayout showing the framework camera's preview. startCamera() opens
// android.hardware.Camera and starts the preview, stopCamera() stops and releases it. Each preview
// frame (NV21) is decoded with the served zxing core, as it comes and turned a quarter for a
// portrait screen; the first hit goes to the handler's handleResult() on the main thread, later
// frames are ignored until startCamera() starts the camera again.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /** Told of a decoded code. */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    /** The view holding the camera: a new view starting takes it over. */
    private static ZXingScannerView cameraHolder;

    private final SurfaceView preview;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private int frameWidth, frameHeight;
    private boolean found;
    private ResultHandler handler;

    public ZXingScannerView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /** Opens the camera and starts the preview; nothing while it already runs. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        if (cameraHolder != null) {
            cameraHolder.stopCamera();
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No permission yet, or the camera is busy: the next startCamera() tries again.
            camera = null;
        }
        if (camera == null) {
            return;
        }
        cameraHolder = this;
        found = false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewCallback(this);
        showPreview();
    }

    /** Stops the preview and releases the camera. */
    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (cameraHolder == this) {
            cameraHolder = null;
        }
    }

    private void showPreview() {
        try {
            // Before the surface exists this fails; surfaceCreated sets it then.
            camera.setPreviewDisplay(preview.getHolder());
        } catch (Exception e) {
            // shown once the surface is created
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            showPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** A preview frame in NV21, frameWidth x frameHeight as the camera gives it. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (found || camera == null || handler == null || data == null
                || data.length < frameWidth * frameHeight) {
            return;
        }
        Result result = decode(data, frameWidth, frameHeight);
        if (result == null) {
            result = decode(turn(data, frameWidth, frameHeight), frameHeight, frameWidth);
        }
        if (result == null) {
            return;
        }
        found = true;
        final Result scan = result;
        final ResultHandler target = handler;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.handleResult(scan);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.handleResult(scan);
                }
            });
        }
    }

    private Result decode(byte[] luminance, int width, int height) {
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The frame's luminance turned a quarter clockwise (height x width). */
    private static byte[] turn(byte[] data, int width, int height) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return turned;
    }
}
