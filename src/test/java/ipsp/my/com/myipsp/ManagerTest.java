package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ManagerTest extends AppTestBase {

    @Test
    public void panelLoadsWithTheNumberAndOffersItsJavaScriptFunctions() throws Exception {
        saveMobile("09121234567");
        ShadowWebView web = shadowOf((WebView) openFromMain(R.id.button_manager).findViewById(R.id.webview));

        assertEquals("http://panel.example/mobile?mobile=09121234567", web.getLastLoadedUrl());
        Manager.MyJavaScriptInterface panel = (Manager.MyJavaScriptInterface) web.getJavascriptInterface("AndroidFunction");
        panel.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        panel.openAndroidDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        web.getDownloadListener().onDownloadStart("http://panel.example/report.pdf", "", "", "application/pdf", 1);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://panel.example/report.pdf", browser.getDataString());
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = open(MainActivity.class);
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            main.findViewById(R.id.exit).performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals(0, exitStatus[0]);
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }
}
