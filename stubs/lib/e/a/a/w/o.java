// Stand-in for the HTTP request library's queue factory (shrunk to e.a.a.w.o; Volley's
// newRequestQueue): a() gives the one request queue of the application, a RequestQueue of the
// served Volley library over its HttpURLConnection stack (HurlStack), with no cache.
// (Volley's own newRequestQueue reaches for the Apache HttpClient, which the framework no longer
// holds.) One network thread, so requests reach the server in the order they were queued.
package e.a.a.w;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public final class o {
    private static Context appContext;
    private static RequestQueue volleyQueue;
    private static e.a.a.o queue;

    private o() {
    }

    /** The application's request queue, made on first use (newRequestQueue). */
    public static synchronized e.a.a.o a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (queue == null || app != appContext) {
            // A new application (a new process, or a new test) gets its own queue.
            if (volleyQueue != null) {
                volleyQueue.stop();
            }
            appContext = app;
            volleyQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
            volleyQueue.start();
            queue = new e.a.a.o(volleyQueue);
        }
        return queue;
    }
}
