/*
 * Moves the splash screen on to its main activity once Dexter has reported the permission results,
 * whether they were granted or denied.
 */
package ipsp.my.com.myipsp.listener;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ipsp.my.com.myipsp.SplashScreen;

import java.util.List;

public class AppMultiplePermissionListener implements MultiplePermissionsListener {

    private final SplashScreen activity;

    public AppMultiplePermissionListener(SplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        activity.gotoMainActivity();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Shows no explanation and lets the request go on; Dexter waits until the token is either
        // continued or cancelled.
        token.continuePermissionRequest();
    }
}
