// Stand-in for the HTTP request library's string request (shrunk to e.a.a.w.n; Volley's
// StringRequest): the served Volley library's StringRequest (method 0 = GET, 1 = POST), posting the
// fields C() gives, with a 20 s timeout, no retry (a POST is never sent twice) and no cache. The
// reply is read in the charset its Content-Type names (ISO-8859-1 when it names none, as Volley
// does), without Volley's cache-header parser, which needs the Apache HttpClient.
package e.a.a.w;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import e.a.a.p;
import e.a.a.u;

public class n extends StringRequest {

    public n(int method, String url, final p.b<String> listener, final p.a errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.a(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.a(new u(error));
                }
            }
        });
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        setShouldCache(false);
    }

    /** The POST fields (getParams); none unless a subclass gives them. */
    public Map<String, String> C() {
        return new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() {
        return C();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "ISO-8859-1";
        String contentType = response.headers == null ? null : response.headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        try {
            return Response.success(new String(response.data, charset), null);
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data), null);
        }
    }
}
