/*
 * End-to-end tests of the bank directory screens against the back-end replacement. Choosing a
 * state or a group must load its dependent list, and search must fill a grid whose dialog can
 * like, download and open the detail list. Detail rows must like, download, share, open their link
 * and filter. The mobile number stored before each test travels in every like request. Tests wait
 * for requests the back end has received instead of using fixed delays.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ipsp.my.com.myipsp.BankDet.BdetailAdapter;
import ipsp.my.com.myipsp.Model.Bank;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BankTest extends AppTestBase {

    private static final String MOBILE = "09121234567";

    @Before
    public void registered() {
        saveMobile(MOBILE);
    }

    /**
     * Waits until the spinner's adapter can hold the wanted position, because lists arrive
     * asynchronously. If a request is given, it also waits until the back end has received it,
     * which shows that the selection triggered the dependent load.
     */
    private void choose(BankActivity screen, int spinnerId, int position, String request) {
        Spinner spinner = screen.findViewById(spinnerId);
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        if (request != null) await(() -> backEnd.received.contains(request));
    }

    @Test
    public void directorySearchListsTheMatchesAndTheirDialogOpensTheDetails() throws Exception {
        BankActivity screen = (BankActivity) openFromMain(R.id.button_118);
        // Selecting the second state must make the screen ask for the cities of state 2; the group
        // spinner below works the same way for subgroups.
        choose(screen, R.id.statespinner, 1, "city.aspx?stateid=2");
        choose(screen, R.id.groupspinner, 1, "subgroup.aspx?groupid=2");
        // Position 0 of each dependent list is expected to carry id 21, as the banklist query
        // checked below shows.
        choose(screen, R.id.cityspinner, 0, null);
        choose(screen, R.id.subgroupspinner, 0, null);
        screen.findViewById(R.id.search).performClick();

        GridView grid = screen.findViewById(R.id.gridView);
        await(() -> grid.getAdapter().getCount() == 1);
        assertTrue(backEnd.received.contains("banklist.aspx?stid=2&cityid=21&groupid=2&subgroupid=21"));
        Bank found = (Bank) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Isfahan Emergency", ((TextView) dialog.findViewById(R.id.city_group)).getText().toString());

        dialog.findViewById(R.id.like).performClick();
        await(() -> backEnd.received.contains("like.aspx?mobile=" + MOBILE + "&id=201"));
        dialog.findViewById(R.id.download).performClick();
        downloaded(found.getQrimage());

        // Tapping the title starts the detail screen; follow opens it with the started intent, so
        // the intent's extras reach it.
        dialog.findViewById(R.id.title).performClick();
        BankDetail detail = (BankDetail) follow(nextStarted());
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 1);
        assertEquals("Fire Station 4", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void searchWhenTheListsCouldNotLoadAsksForAChoice() throws Exception {
        // With the back end stopped no spinner list loads, so search runs with nothing chosen and
        // must show the prompt.
        backEnd.stop();
        BankActivity screen = open(BankActivity.class);
        // Lets the failed requests finish, so the click happens after the screen has stopped
        // loading.
        settle();
        screen.findViewById(R.id.search).performClick();
        assertEquals("لطفا استان، شهر، گروه و زیرگروه را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailRowsLikeDownloadShareAndOpenTheirLink() throws Exception {
        // The detail screen reads the bank from the position preference; bank 101 has two detail
        // rows.
        app.getSharedPreferences("myprefs", 0).edit().putString("position", "101").commit();
        RecyclerView rows = open(BankDetail.class).findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 2);
        RecyclerView.ViewHolder azadi = rows.findViewHolderForAdapterPosition(1);

        azadi.itemView.findViewById(R.id.like).performClick();
        await(() -> backEnd.received.contains("like.aspx?mobile=" + MOBILE + "&id=1012"));
        azadi.itemView.findViewById(R.id.btn_dl).performClick();
        downloaded("http://ws.ipsp.example/qr.aspx?id=1012");

        azadi.itemView.findViewById(R.id.image).performClick();
        assertEquals("https://bmi.example/azadi", nextStarted().getDataString());

        azadi.itemView.findViewById(R.id.btn_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message).performClick();
        assertEquals("https://bmi.example/azadi", nextStarted().getStringExtra("sms_body"));
    }

    @Test
    public void detailFilterMatchesTitleIgnoringCaseOrLink() throws Exception {
        app.getSharedPreferences("myprefs", 0).edit().putString("position", "101").commit();
        RecyclerView rows = open(BankDetail.class).findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 2);
        BdetailAdapter adapter = (BdetailAdapter) rows.getAdapter();

        // Title matching ignores case, so the upper-case text still finds one row.
        adapter.getFilter().filter("FERDOWSI BRANCH");
        await(() -> adapter.getItemCount() == 1);
        adapter.getFilter().filter("/azadi");
        // Waiting on the child count as well makes sure the list has been laid out again before
        // its row is read.
        await(() -> adapter.getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Bank Melli, Azadi branch", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The action must use the filtered row's own id, 1012, rather than its position in the
        // filtered list.
        rows.getChildAt(0).findViewById(R.id.like).performClick();
        await(() -> backEnd.received.contains("like.aspx?mobile=" + MOBILE + "&id=1012"));
        adapter.getFilter().filter("nothing like it");
        await(() -> adapter.getItemCount() == 0);
    }
}
