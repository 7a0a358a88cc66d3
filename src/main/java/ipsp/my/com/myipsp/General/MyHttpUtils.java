/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the reply body as a UTF-8
 * string. Callers fill a RequestData with an address, a method name and ordered parameters. For
 * any method other than POST, the encoded parameters are appended as a query string; POST sends
 * them as a form-encoded body instead. Any exception, including the IOException that
 * getInputStream throws for an error status, yields null.
 */
package ipsp.my.com.myipsp.General;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyHttpUtils {

    public static class RequestData {
        private final String uri;
        private final String method;
        /**
         * Insertion order is kept, so parameters are encoded in the order they were first set;
         * setting a name again replaces its value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public RequestData(String uri, String method) {
            this.uri = uri;
            this.method = method;
        }

        public void setParameter(String name, String value) {
            params.put(name, value);
        }

        String getEncodedParams() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Example: a=1 and q="x y" encode as a=1&q=x%20y; Uri.encode escapes & and =
                // inside keys and values, so they cannot split pairs.
                sb.append(Uri.encode(p.getKey())).append('=').append(Uri.encode(p.getValue()));
            }
            return sb.toString();
        }
    }

    public static String getDataHttpUrlConnection(RequestData requestData) {
        String uri = requestData.uri;
        String params = requestData.getEncodedParams();
        // Only the exact string POST sends a body; every other method carries the parameters in
        // the address.
        boolean post = "POST".equals(requestData.method);
        if (!post && !params.isEmpty()) {
            uri += "?" + params;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(uri).openConnection();
            con.setRequestMethod(requestData.method);
            if (post) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, releasing the connection after the body has
            // been read or the exception caught.
            if (con != null) con.disconnect();
        }
    }
}
