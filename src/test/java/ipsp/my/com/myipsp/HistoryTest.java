/*
 * End-to-end tests of the scan history and favourites screens against the back-end replacement.
 * Before each test, two scans for one mobile number are stored directly on the back end, so the
 * history lists two entries in the order they were added. Tests tap grid cells and use the dialogs
 * to like, download, delete and share an entry. They then check the requests the back end
 * received, the toasts shown, and how many entries the grid keeps.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.GridView;

import ipsp.my.com.myipsp.Model.His;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTestBase {

    private static final String MOBILE = "09121234567";

    @Before
    public void storeTwoScans() throws Exception {
        saveMobile(MOBILE);
        // Both links are sent URL-encoded, and both calls finish before any screen opens, so the
        // first load already sees two entries.
        call("addqrcode.aspx?mobile=" + MOBILE + "&link=https%3A%2F%2Fone.example%2F");
        call("addqrcode.aspx?mobile=" + MOBILE + "&link=https%3A%2F%2Ftwo.example%2F");
    }

    /**
     * Waits until the adapter holds the given count, because the list loads asynchronously.
     */
    private GridView grid(android.app.Activity screen, int count) {
        GridView grid = screen.findViewById(R.id.gridView);
        await(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    private AlertDialog tap(GridView grid, int position) {
        grid.performItemClick(null, position, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void historyListsTheScansAndItsDialogLikesDownloadsAndDeletes() throws Exception {
        GridView grid = grid(openFromMain(R.id.button_my_ipsp), 2);
        His second = (His) grid.getAdapter().getItem(1);
        assertEquals("https://two.example/", second.getLink());

        AlertDialog dialog = tap(grid, 1);
        dialog.findViewById(R.id.like).performClick();
        await(() -> backEnd.received.contains("like.aspx?mobile=" + MOBILE + "&id=" + second.getId()));

        dialog.findViewById(R.id.download).performClick();
        downloaded(second.getQrimage());

        dialog.findViewById(R.id.del).performClick();
        // The cell disappears only once the delete reply arrives, so the count is awaited.
        await(() -> grid.getAdapter().getCount() == 1);
        assertTrue(backEnd.received.contains("delqr.aspx?id=" + second.getId()));
        assertEquals("https://one.example/", ((His) grid.getAdapter().getItem(0)).getLink());
        assertEquals("ok shod", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedDeleteKeepsTheItemAndSaysSo() throws Exception {
        GridView grid = grid(open(MyIpsp.class), 2);
        // Deleting the first entry directly beforehand makes the server refuse the screen's own
        // delete of it, so the item must stay and the error toast must appear.
        call("delqr.aspx?id=" + ((His) grid.getAdapter().getItem(0)).getId());

        AlertDialog dialog = tap(grid, 0);
        dialog.findViewById(R.id.del).performClick();
        await(() -> "خطایی رخ داد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void sharesGoToTelegramWhatsAppSmsAndGmail() throws Exception {
        // Registers Telegram and WhatsApp as installed packages for the share buttons below.
        for (String messenger : new String[] {"org.telegram.messenger", "com.whatsapp"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = messenger;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        AlertDialog dialog = tap(grid(open(MyIpsp.class), 2), 0);
        int[] buttons = {R.id.telegram, R.id.whatsapp, R.id.gmail};
        String[] packages = {"org.telegram.messenger", "com.whatsapp", "com.google.android.gm"};
        for (int i = 0; i < buttons.length; i++) {
            dialog.findViewById(buttons[i]).performClick();
            // Each share button starts a chooser whose wrapped intent targets the messenger's
            // package and carries the link as text.
            Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], share.getPackage());
            assertEquals("https://one.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        }
        dialog.findViewById(R.id.message).performClick();
        Intent sms = nextStarted();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("https://one.example/", sms.getStringExtra("sms_body"));
    }

    @Test
    public void favouritesListTheLikedItemsShownAsLiked() throws Exception {
        open(MyIpsp.class).findViewById(R.id.favorite).performClick();
        Intent favourites = nextStarted();
        // The like is added after the favourites intent is captured but before its screen opens,
        // so the screen loads the liked entry.
        call("like.aspx?mobile=" + MOBILE + "&id=101");

        GridView grid = grid(follow(favourites), 1);
        His liked = (His) grid.getAdapter().getItem(0);
        assertEquals("Bank Melli", liked.getTitle());
        AlertDialog dialog = tap(grid, 0);
        CheckBox like = dialog.findViewById(R.id.like);
        // An already-liked entry must show the liked drawable on its checkbox.
        assertEquals(R.drawable.ic_like_svg, shadowOf(like.getButtonDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.download).performClick();
        downloaded(liked.getQrimage());
        dialog.findViewById(R.id.del).performClick();
        await(() -> backEnd.received.contains("delqr.aspx?id=101"));
    }

    @Test
    public void favouritesThatCannotLoadCloseTheWaitDialog() {
        // With the back end stopped the favourites request fails, and the wait dialog must still
        // close.
        backEnd.stop();
        open(FavMyIpsp.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        await(() -> !wait.isShowing());
    }
}
