/*
 * Checks the three JSON readers, each in its own package's Utils, that turn the server's arrays
 * into His, Bank and BankDetails rows. Each input's second row lacks keys the reader needs, and
 * only the first row may come back. The JSON uses unquoted keys and single quotes, which
 * org.json's tokenizer accepts.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;

import ipsp.my.com.myipsp.Model.Bank;
import ipsp.my.com.myipsp.Model.BankDetails;
import ipsp.my.com.myipsp.Model.His;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void readersMapTheServersKeysAndStopAtABrokenRow() throws Exception {
        List<His> history = ipsp.my.com.myipsp.HistoryLists.Utils.jsonArrayToHistory(new JSONArray(
                "[{id:5,title:'t',link:'https://a/',qrimage:'http://q/5'},{title:'no id'}]"));
        assertEquals(1, history.size());
        assertEquals("http://q/5", history.get(0).getQrimage());
        // The history row has no status key, so the reader must supply "0".
        assertEquals("0", history.get(0).getStatus());

        List<Bank> banks = ipsp.my.com.myipsp.SosList.Utils.jsonArrayToImage(new JSONArray(
                "[{id:7,title:'b',city:'Tehran',cat:'Post',link:'https://b/',qrimage:'http://q/7'},{id:8}]"));
        assertEquals(1, banks.size());
        // The server's "city" and "cat" keys land in getCity and getType.
        assertEquals("Tehran Post", banks.get(0).getCity() + " " + banks.get(0).getType());

        List<BankDetails> rows = ipsp.my.com.myipsp.BankDet.Utils.jsonArrayToBD(new JSONArray(
                "[{id:9,title:'d',city:'Tehran',visit:'8-14',cat:'Banks',image:'http://q/9',link:'https://d/',status:'1'},{id:10,title:'no status'}]"));
        assertEquals(1, rows.size());
        // For details, "visit" maps to getState and "cat" to getGroup.
        assertEquals("8-14", rows.get(0).getState());
        assertEquals("Banks", rows.get(0).getGroup());
    }
}
