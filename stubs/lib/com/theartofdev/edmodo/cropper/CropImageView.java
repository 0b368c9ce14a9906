// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageView: the app never
// shows the view itself, only its nested types are used: the crop result (CropResult) and the
// guidelines mode (Guidelines).
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /** When guidelines show over the crop frame. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** A crop's outcome. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image. */
        public Uri getUri() {
            return uri;
        }

        /** Why the crop failed, or null. */
        public Exception getError() {
            return error;
        }
    }
}
