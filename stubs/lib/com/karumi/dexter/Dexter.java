// Stand-in for the permission library com.karumi.dexter.Dexter: check() looks each permission up
// with the framework's Context.checkSelfPermission; those not held are asked for with
// Activity.requestPermissions (when the context is an activity) and reported denied, not
// permanently. The listener hears at once: granted or denied for one permission, a report for
// several.
package com.karumi.dexter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public final class Dexter {
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private String[] permissions = new String[0];
    private PermissionListener singleListener;
    private MultiplePermissionsListener multipleListener;

    private Dexter(Context context) {
        this.context = context;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public static Dexter withContext(Context context) {
        return new Dexter(context);
    }

    public Dexter withPermission(String permission) {
        permissions = new String[]{permission};
        return this;
    }

    public Dexter withPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Dexter withListener(PermissionListener listener) {
        singleListener = listener;
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        multipleListener = listener;
        return this;
    }

    public void check() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Dexter requests through its own activity; here the caller's activity gets request code
        // 42 in its onRequestPermissionsResult.
        if (!missing.isEmpty() && context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        // Dexter waits for the user's answer; this stub reports missing permissions as denied at
        // once, never permanently.
        if (singleListener != null) {
            if (missing.isEmpty()) {
                singleListener.onPermissionGranted(new PermissionGrantedResponse());
            } else {
                singleListener.onPermissionDenied(new PermissionDeniedResponse(false));
            }
        }
        if (multipleListener != null) {
            multipleListener.onPermissionsChecked(new MultiplePermissionsReport());
        }
    }
}
