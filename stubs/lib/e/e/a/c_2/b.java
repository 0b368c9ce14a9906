// Stand-in for the image-loading library's bitmap target (shrunk to e.e.a.c_2.b): a(bitmap) when
// the image is loaded, b() when the load failed.
package e.e.a.c_2;

import android.graphics.Bitmap;

public interface b {
    void a(Bitmap bitmap);

    void b();
}
