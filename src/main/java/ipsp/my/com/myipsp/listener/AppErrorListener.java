/*
 * Dexter permission-request error callback that only writes the error to the log under the tag
 * Dexter.
 */
package ipsp.my.com.myipsp.listener;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public class AppErrorListener implements PermissionRequestErrorListener {

    @Override
    public void onError(DexterError error) {
        Log.e("Dexter", "There was an error: " + error.toString());
    }
}
