/*
 * Robolectric tests for the Manager panel screen and for the main screen's exit button. The first
 * test saves a number and opens Manager from MainActivity. It then checks that the WebView loaded
 * the panel with that number in the query. Finally it drives the three hooks the screen installs
 * on the WebView: the JavaScript bridge named "AndroidFunction", the WebViewClient's error
 * callback and the download listener. The second test swaps in its own SecurityManager so that a
 * call to System.exit can be seen and stopped inside the test JVM.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ManagerTest extends AppTestBase {

    private static final String PANEL = "http://panel.example/mobile?mobile=09121234567";

    @Test
    public void panelLoadsWithTheNumberAndOffersItsJavaScriptFunctions() throws Exception {
        saveMobile("09121234567");
        WebView view = openFromMain(R.id.button_manager).findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);

        assertEquals(PANEL, web.getLastLoadedUrl());
        Manager.MyJavaScriptInterface panel = (Manager.MyJavaScriptInterface) web.getJavascriptInterface("AndroidFunction");
        panel.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Thread bridge = new Thread(panel::openAndroidDialog); // page scripts call in on the bridge's thread
        bridge.start();
        bridge.join();
        // Robolectric runs work posted to the main looper only when it is idled, so a dialog the
        // bridge thread hands to the main thread would not be showing without this step.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        view.loadUrl("about:blank"); // shows whether the error below loads the panel again
        web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", PANEL);
        assertEquals("about:blank", web.getLastLoadedUrl());

        // The listener gets an empty user agent and disposition and a length of 1; only the URL is
        // checked, handed on as an ACTION_VIEW intent.
        web.getDownloadListener().onDownloadStart("http://panel.example/report.pdf", "", "", "application/pdf", 1);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://panel.example/report.pdf", browser.getDataString());
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = open(MainActivity.class);
        // A one-element array lets the anonymous SecurityManager record the exit status, since
        // captured locals must be effectively final.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // The empty checkPermission lets every other permission check pass, including the restore
        // in the finally block. Installing a manager at all needs a JVM that still allows
        // System.setSecurityManager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit, so the test JVM survives. The exception travels out
                // of performClick into the catch below.
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            main.findViewById(R.id.exit).performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals(0, exitStatus[0]);
        } finally {
            // This runs in finally so later tests get the previous manager back even when an
            // assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }
}
