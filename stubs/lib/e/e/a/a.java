// Stand-in for the image-loading library's entry point (shrunk to e.e.a.a): b(Context).a(url)
// .c(callback) fetches the URL with the framework's HttpURLConnection and decodes it with
// BitmapFactory on a background thread, then calls the callback on the main thread: a(bitmap), or
// b() when the fetch or the decoding fails.
package e.e.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class a {

    private a() {
    }

    /** The loader for a context (with). */
    public static a b(Context context) {
        return new a();
    }

    /** A load of the image at the URL (load). */
    public RequestBuilder a(String url) {
        return new RequestBuilder(url);
    }

    /** One image load (RequestBuilder). */
    public static final class RequestBuilder {
        private final String url;

        private RequestBuilder(String url) {
            this.url = url;
        }

        /** Starts the load; the callback hears on the main thread (into). */
        public void c(final e.e.a.c_2.b callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    final Bitmap result = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.a(result);
                            } else {
                                callback.b();
                            }
                        }
                    });
                }
            }, "image-loader");
            worker.setDaemon(true);
            worker.start();
        }
    }
}
