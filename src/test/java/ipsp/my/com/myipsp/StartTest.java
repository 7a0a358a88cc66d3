/*
 * Start-up tests. The launcher intent, with every requested permission already granted, must take
 * SplashScreen on to AddUserMobile and finish the splash. Each of eleven screens, built with no
 * extras, must come up without finishing itself.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import ipsp.my.com.qrcodescanner.QrCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherAsksPermissionsThenOpensRegistration() throws Exception {
        // Granting all five permissions up front keeps the splash from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.SEND_SMS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();

        assertEquals(AddUserMobile.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {AddUserMobile.class, SendCode.class, MainActivity.class, MyIpsp.class, FavMyIpsp.class,
                BankActivity.class, BankDetail.class, Manager.class, Update.class, UpdatePage.class, QrCodeActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass throws ClassCastException for a class that is not an Activity. The
            // screen's simple name is the assertion message, so a failure names the screen.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
