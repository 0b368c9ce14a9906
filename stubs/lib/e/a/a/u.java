// Stand-in for the HTTP request library's error (shrunk to e.a.a.u; Volley's VolleyError): the
// failure handed to p.a, wrapping the served Volley library's own VolleyError.
package e.a.a;

public class u extends Exception {

    public u(Throwable cause) {
        // Volley's timeout and server errors carry no message; their kind is told instead.
        super(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName(), cause);
    }
}
