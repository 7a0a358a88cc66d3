/*
 * Shows the update page for this app in a WebView. The page address carries fixed version and
 * package parameters. The WebView is set up, given error recovery and download handling, and
 * exposed to page script under the name AndroidFunction. Setup runs only on API 17 and above; the
 * back button and toolbar title are set on every version.
 */
package ipsp.my.com.myipsp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Update extends AppCompatActivity {
    WebView mwebView;
    /**
     * Base address of the update page; setListeners appends the query string.
     */
    String url = "https://panel.appvendor.example/mobile/update.aspx";
    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Runs only on API 17 and above, the level from which @JavascriptInterface marks which
        // methods page script may call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            initFields();
            setListeners();
        }
        changeStatusBarColor();
        back=findViewById(R.id.back);
        back.setOnClickListener(v -> {
            onBackPressed();
        });
        TextView texttoolbar = findViewById(R.id.toolbar_title);
        texttoolbar.setText(R.string.toolbarupdate);
    }

    public void initFields() {
        mwebView = findViewById(R.id.webview);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.getSettings().setBuiltInZoomControls(false);
        mwebView.getSettings().setNeedInitialFocus(false);
        // JavaScript and file access are enabled, and zoom controls and initial focus are turned
        // off, before any page loads.
        mwebView.getSettings().setAllowFileAccess(true);

    }
    /**
     * Methods exposed to the page's script. WebView calls them on a background thread, not the UI
     * thread.
     */
    public class MyJavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Posts to the UI thread, because dialogs must be built there and this method is called
         * from the WebView's script thread.
         */
        @JavascriptInterface
        public void openAndroidDialog() {
            runOnUiThread(() -> {
                AlertDialog.Builder myDialog
                        = new AlertDialog.Builder(Update.this);
                myDialog.setTitle("DANGER!");
                myDialog.setMessage("You can do what you want!");
                myDialog.setPositiveButton("ON", null);
                myDialog.show();
            });
        }
    }
    public void setListeners() {
        // The query string reports version name 3.1.1, version code 32 and the package name to the
        // update page.
        String newUrl = url + "?vname=3.1.1&vcode=32&package=ipsp.my.com.myipsp";

        mwebView.setWebViewClient(new WebViewClient() {
            // On a load error, reloads the update URL unless that URL is the one that failed,
            // which avoids an endless retry loop. History is cleared so back does not return to
            // the failed page.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // back to normal url, unless that is the one that failed
                if (!newUrl.equals(failingUrl)) {
                    mwebView.loadUrl(newUrl);
                }
                view.clearHistory();
            }
        });
        mwebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        mwebView.loadUrl(newUrl);
        System.out.println(newUrl);
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(Update.this);
        mwebView.addJavascriptInterface(mjsi, "AndroidFunction");
        // Downloads are not handled by the WebView; each one is handed to an app that can view the
        // file's URL.
        mwebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });
    }



    /**
     * Status bar colour is set only on API 21 and above, where setStatusBarColor exists.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
