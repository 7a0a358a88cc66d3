/*
 * Holds the running Application in a static field set in onCreate, so getInstance returns null
 * until then. It also sends every Volley request added through it into one shared queue.
 */
package ipsp.my.com.myipsp.General;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Init extends Application {

    public static Init G;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        G = this;
    }

    public static Init getInstance() {
        return G;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on the first request and reused after that, so all later requests
        // share it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
