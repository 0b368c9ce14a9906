// Stand-in for the image cropper's entry point (CropImage, shrunk to e.g.a.a.d_2): a(uri) makes a
// crop request (builder b) that e(activity) starts as CropImageActivity for request code 203;
// b(intent) reads that screen's answer back as a CropImageView.b.
package e.g.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

public final class d_2 {

    private d_2() {
    }

    /** A crop request for the image at the URI; with none, the user picks an image (activity). */
    public static b a(Uri source) {
        return new b(source);
    }

    /** The crop screen's answer from onActivityResult's data, or null when there is none (getActivityResult). */
    public static CropImageView.b b(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.b((Uri) data.getParcelableExtra(CropImageActivity.EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_ERROR));
    }

    /** A crop request (ActivityBuilder). */
    public static final class b {
        private final Uri source;
        private int aspectX, aspectY;

        private b(Uri source) {
            this.source = source;
        }

        /** Guidelines over the crop frame (setGuidelines); this crop shows no frame. */
        public b d(CropImageView.d_2 guidelines) {
            return this;
        }

        /** The crop's width to height ratio (setAspectRatio). */
        public b c(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        /** Opens the crop screen; its answer comes to the activity's onActivityResult as 203 (start). */
        public void e(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CropImageActivity.EXTRA_SOURCE, source);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, 203);
        }
    }
}
