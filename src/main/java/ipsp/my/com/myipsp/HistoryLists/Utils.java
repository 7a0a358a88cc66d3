/*
 * Turns a JSON array of history objects into His models, one per element, in array order.
 */
package ipsp.my.com.myipsp.HistoryLists;

import ipsp.my.com.myipsp.Model.His;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static List<His> jsonArrayToHistory(JSONArray jsonArray) {
        List<His> items = new ArrayList<>();
        // A missing id, qrimage or link, or an element that is not an object, stops the loop;
        // entries parsed before it are still returned.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                His his = new His();
                his.setId(obj.getInt("id"));
                his.setTitle(obj.optString("title"));
                his.setQrimage(obj.getString("qrimage"));
                his.setLink(obj.getString("link"));
                // A missing status defaults to "0", and a missing title becomes an empty string.
                his.setStatus(obj.optString("status", "0"));
                items.add(his);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
