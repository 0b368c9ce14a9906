// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageView: the app never
// shows the view itself, only its nested types are used: the crop result b (CropResult: g() the
// cropped image's Uri, c() the error) and the guidelines mode d_2 (Guidelines).
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /** When guidelines show over the crop frame (Guidelines). */
    public enum d_2 {
        OFF, ON_TOUCH, ON
    }

    /** A crop's outcome (CropResult). */
    public static class b {
        private final Uri uri;
        private final Exception error;

        public b(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image (getUri). */
        public Uri g() {
            return uri;
        }

        /** Why the crop failed, or null (getError). */
        public Exception c() {
            return error;
        }
    }
}
