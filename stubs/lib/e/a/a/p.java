// Stand-in for the HTTP request library's response type (shrunk to e.a.a.p; Volley's Response):
// only its two listener interfaces are used, b (Response.Listener) and a (Response.ErrorListener).
package e.a.a;

public final class p {
    private p() {
    }

    /** Success listener (Response.Listener). */
    public interface b<T> {
        void a(T response);
    }

    /** Failure listener (Response.ErrorListener). */
    public interface a {
        void a(u error);
    }
}
