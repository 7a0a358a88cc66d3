package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class RegistrationTest extends AppTestBase {

    @Test
    public void numberIsRegisteredAndTheSmsCodeOpensMainActivity() throws Exception {
        AddUserMobile register = open(AddUserMobile.class);
        ((EditText) register.findViewById(R.id.mobilenumber)).setText("09121234567");
        register.findViewById(R.id.sendcode).performClick();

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
}
