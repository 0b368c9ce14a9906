// Stand-in for the HTTP request library's request queue (shrunk to e.a.a.o; Volley's RequestQueue):
// hands on to the served Volley library's RequestQueue; a() is add().
package e.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class o {
    private final RequestQueue queue;

    public o(RequestQueue queue) {
        this.queue = queue;
    }

    /** Queues the request; its answer reaches its listeners on the main thread (add). */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
