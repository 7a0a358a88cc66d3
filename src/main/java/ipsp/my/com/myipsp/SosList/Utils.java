/*
 * Builds Bank models from a JSON array, one per element in order, and maps the JSON key cat to the
 * type field.
 */
package ipsp.my.com.myipsp.SosList;

import ipsp.my.com.myipsp.Model.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static List<Bank> jsonArrayToImage(JSONArray jsonArray) {
        List<Bank> banks = new ArrayList<>();
        // id, title, qrimage and link are required: a missing one ends parsing and returns the
        // banks read so far. Missing city and cat values become empty strings.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Bank bank = new Bank();
                bank.setId(obj.getInt("id"));
                bank.setTitle(obj.getString("title"));
                bank.setCity(obj.optString("city"));
                bank.setType(obj.optString("cat"));
                bank.setQrimage(obj.getString("qrimage"));
                bank.setLink(obj.getString("link"));
                banks.add(bank);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banks;
    }
}
