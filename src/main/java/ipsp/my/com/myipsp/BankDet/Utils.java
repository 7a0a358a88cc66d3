/*
 * Converts a JSON array of bank records into BankDetails objects, copying each object's fields by
 * key.
 */
package ipsp.my.com.myipsp.BankDet;

import ipsp.my.com.myipsp.Model.BankDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {



    /**
     * id, cat, image, link, title and status are required; a missing one throws JSONException.
     * That stops the loop, and the method returns the records parsed before it. city and visit are
     * optional and become "" when absent.
     */
    public static List<BankDetails> jsonArrayToBD(JSONArray jsonArray){
        List<BankDetails> banks = new ArrayList<>();
        try {
            for (int i =0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                BankDetails mybank = new BankDetails();

                mybank.setId(obj.getInt("id"));
                mybank.setCity(obj.optString("city"));
                // The "visit" value is stored as the state; the adapter shows it in its date view.
                mybank.setState(obj.optString("visit"));
                mybank.setGroup(obj.getString("cat"));

                mybank.setImage(obj.getString("image"));
                mybank.setLink(obj.getString("link"));
                mybank.setTitle(obj.getString("title"));
                mybank.setStatus(obj.getString("status"));
                banks.add(mybank);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return banks;
    }


}
