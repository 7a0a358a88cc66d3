/*
 * Tests for the two update screens. UpdatePage must show the app's version, 32, fill in the
 * download link from the back end's update.aspx answer, and open Update when the link is clicked.
 * Update must load the vendor page for this version and package in its WebView, not reload it
 * after a load error, register the "AndroidFunction" bridge, and send downloads to the browser.
 */
package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class UpdateTest extends AppTestBase {

    @Test
    public void updatePageShowsTheVersionAndTheLinkOpensUpdate() throws Exception {
        UpdatePage page = open(UpdatePage.class);
        TextView link = page.findViewById(R.id.updateurl);

        assertEquals("نسخه فعلی اپلیکیشن : 32", ((TextView) page.findViewById(R.id.currentversion)).getText().toString());
        await(() -> link.getText().toString().equals("http://ws.service.example/download/ipsp.apk"));
        link.performClick();
        assertEquals(Update.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateLoadsTheVendorPageAndDownloadsOpenInTheBrowser() {
        Update update = open(Update.class);
        WebView view = update.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        // Version name 3.1.1, version code 32 and the package name must all be in the query.
        String page = "https://panel.appvendor.example/mobile/update.aspx?vname=3.1.1&vcode=32&package=ipsp.my.com.myipsp";

        assertEquals(page, web.getLastLoadedUrl());
        view.loadUrl("about:blank"); // shows whether the error below loads the page again
        web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        assertEquals("about:blank", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("AndroidFunction"));
        // An APK download is handed to the browser as ACTION_VIEW instead of being fetched by the
        // app.
        web.getDownloadListener().onDownloadStart("http://dl.example/ipsp.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://dl.example/ipsp.apk", browser.getDataString());
    }
}
