/*
 * Tests for the registration flow against the back end. AddUserMobile sends the number to
 * sms_active.aspx and saves it under "mobile" in the "myprefs" preferences. SendCode sends the
 * typed code to sms_verify.aspx and, on a match, opens MainActivity with the number in
 * "passing_mob". Other tests cover input checks, returning users, and the version check that sends
 * users to UpdatePage when the server reports a version other than the app's.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

    @Test
    public void numberIsRegisteredAndTheSmsCodeOpensMainActivity() throws Exception {
        AddUserMobile register = open(AddUserMobile.class);
        ((EditText) register.findViewById(R.id.mobilenumber)).setText("09121234567");
        register.findViewById(R.id.sendcode).performClick();

        // The request reaches the back end on another thread, so the test waits until the SMS it
        // records has appeared.
        await(() -> !backEnd.sms.isEmpty());
        assertEquals("sms_active.aspx?&mob=09121234567", backEnd.received.get(0));
        assertEquals("09121234567", app.getSharedPreferences("myprefs", 0).getString("mobile", null));
        SendCode confirm = (SendCode) follow(nextStarted());

        String sms = backEnd.sms.get(0);
        ((EditText) confirm.findViewById(R.id.txtcode)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        confirm.findViewById(R.id.btnsubmit).performClick();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("09121234567", main.getStringExtra("passing_mob"));
    }

    @Test
    public void emptyShortAndLongNumbersAreRefusedWithTheirToasts() throws Exception {
        AddUserMobile register = open(AddUserMobile.class);
        // The lengths are 0, 10 and 13 characters, checked against the 11 the screen needs, and
        // each case expects its own toast.
        String[][] cases = {{"", "شماره موبایل را وارد کنید."},
                {"0912123456", "شماره موبایل باید دارای حداقل 11 کاراکتر باشد!"},
                {"0912123456789", "شماره موبایل بیش از حد طولانی است!"}};
        for (String[] c : cases) {
            ((EditText) register.findViewById(R.id.mobilenumber)).setText(c[0]);
            register.findViewById(R.id.sendcode).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        settle();
        // None of the three refusals may start an activity, save a number or reach the back end.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(app.getSharedPreferences("myprefs", 0).getString("mobile", null));
        assertTrue(backEnd.received.isEmpty());
    }

    @Test
    public void returningUserGoesToMainActivityAndAnotherServerVersionOpensUpdatePage() throws Exception {
        // The back end reports version 33, while the app shows 32 (see UpdateTest). This mismatch
        // is what opens UpdatePage after MainActivity has been started.
        startBackEnd(33);
        saveMobile("09121234567");
        open(AddUserMobile.class);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(UpdatePage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeIsNotSentWhenTheServerHasAnotherVersion() throws Exception {
        startBackEnd(33);
        SendCode confirm = open(SendCode.class);
        ((EditText) confirm.findViewById(R.id.txtcode)).setText("12345");
        confirm.findViewById(R.id.btnsubmit).performClick();

        assertEquals(UpdatePage.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one request, the version check, is sent, so the code itself never reaches
        // sms_verify.aspx.
        assertEquals(1, backEnd.received.size());
        assertTrue(backEnd.received.get(0).startsWith("update.aspx?appname=ipsp"));
    }

    @Test
    public void wrongCodeOpensNothing() throws Exception {
        SendCode confirm = open(SendCode.class);
        ((EditText) confirm.findViewById(R.id.txtcode)).setText("12345");
        confirm.findViewById(R.id.btnsubmit).performClick();

        // The first request is the version check seen in the test above, and the second is the
        // verification. No sms_active.aspx ran here, so the back end holds no codes and answers
        // "12345" with an empty array.
        await(() -> backEnd.received.size() == 2);
        assertEquals("sms_verify.aspx?code=12345", backEnd.received.get(1));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
