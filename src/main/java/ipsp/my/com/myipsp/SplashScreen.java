/*
 * Splash screen that either asks for runtime permissions or goes straight on to AddUserMobile. On
 * API 23 and later it uses Dexter to ask for five permissions, sending results to
 * AppMultiplePermissionListener and errors to AppErrorListener. Earlier versions grant permissions
 * at install, so gotoMainActivity is called directly.
 */
package ipsp.my.com.myipsp;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ipsp.my.com.myipsp.listener.AppErrorListener;
import ipsp.my.com.myipsp.listener.AppMultiplePermissionListener;

public class SplashScreen extends AppCompatActivity {

    private PermissionRequestErrorListener errorListener;
    private MultiplePermissionsListener allPermissionsListener;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        set();
        try {
            // set() must already have run, since checkAppPermission passes the two listener fields
            // to Dexter.
            if (shouldAskPermission()) {
                checkAppPermission();
            } else {

                gotoMainActivity();
            }
        } catch (Exception e) {
            // Any exception from the permission request or from navigation is only printed, and
            // the splash stays on screen.
            e.printStackTrace();
        }
    }

    public static boolean shouldAskPermission() {

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public void set() {
        errorListener = new AppErrorListener();
        // The composite wrapper lets further permission listeners be added alongside the app's
        // own.
        allPermissionsListener = new CompositeMultiplePermissionsListener(new AppMultiplePermissionListener(this));
    }

    private void checkAppPermission() {

        String[] data = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE,
                Manifest.permission.SEND_SMS
        };
        Dexter.withActivity(this)
                .withPermissions(data)
                .withListener(allPermissionsListener)
                .withErrorListener(errorListener)
                .check();
    }
    public void gotoMainActivity() {

        Intent intent = new Intent(
                SplashScreen.this,
                AddUserMobile.class);
        startActivity(intent);
        // finish() removes the splash, so Back from AddUserMobile does not return to it.
        finish();
    }
}
