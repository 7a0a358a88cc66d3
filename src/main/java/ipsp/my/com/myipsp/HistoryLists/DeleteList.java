/*
 * Queues the request through the shared Volley queue as soon as it is constructed. When the reply
 * or an error arrives, it records the outcome and then runs the callback.
 */
package ipsp.my.com.myipsp.HistoryLists;

import com.android.volley.toolbox.JsonArrayRequest;

import ipsp.my.com.myipsp.General.Init;

import java.util.concurrent.Callable;

import org.json.JSONArray;

/** Sends one GET to the server; the reply [{"status":"1"}] means it did what was asked. */
public class DeleteList {

    private boolean deleted;
    private final Callable<Void> callback;

    public DeleteList(Callable<Void> callback, String url) {
        this.callback = callback;
        Init.getInstance().addToRequestQueue(new JsonArrayRequest(url,
                response -> done(response),
                error -> done(null)));
    }

    private void done(JSONArray response) {
        // An error, an empty array, or a first element whose status is not "1" all count as not
        // deleted.
        deleted = response != null && response.length() > 0
                && "1".equals(response.optJSONObject(0).optString("status"));
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meaningful only once the callback has run; before that it reads false.
     */
    public boolean isDeleted() {
        return deleted;
    }
}
