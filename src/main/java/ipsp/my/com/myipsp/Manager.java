/*
 * Shows the panel web page in a WebView, tagged with the phone number saved in the "myprefs"
 * preferences, under a toolbar with a back button. On API 17 and up, onCreate calls initFields
 * before setListeners, because setListeners uses the mwebView field that initFields assigns.
 * setListeners installs the clients, loads the page, registers the "AndroidFunction" script bridge
 * and passes downloads to other apps.
 */
package ipsp.my.com.myipsp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Manager extends AppCompatActivity {

    WebView mwebView;
    ImageButton back;
    String url = "http://panel.example/mobile";

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager);
        // Both WebView steps run only on API 17 and later, where only methods annotated with
        // @JavascriptInterface are visible to page scripts; on older devices mwebView stays null
        // and no page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            initFields();
            setListeners();
        }

        changeStatusBarColor();

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbarmanager);

    }

    public void initFields() {

        mwebView = findViewById(R.id.webview);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.getSettings().setBuiltInZoomControls(false);
        mwebView.getSettings().setNeedInitialFocus(false);
        mwebView.getSettings().setAllowFileAccess(true);

    }

    private String getmobile() {

        SharedPreferences prefs = getSharedPreferences("myprefs", MODE_PRIVATE);
        return prefs.getString("mobile", null);
    }

    public void setListeners() {

        // When no number was saved, getString returns null and concatenation writes the literal
        // text, giving "...?mobile=null".
        final String URI = this.url + "?mobile=" + getmobile();

        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // A failure on any other address sends the view back to the start page; a failure
                // of the start page itself is not reloaded. Clearing history afterwards drops the
                // failed page from back navigation.
                if (!URI.equals(failingUrl)) {
                    mwebView.loadUrl(URI);
                }
                view.clearHistory();
            }

        });
        mwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        mwebView.loadUrl(URI);
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(this);
        // Page scripts reach these methods as AndroidFunction.showToast(text) and
        // AndroidFunction.openAndroidDialog().
        mwebView.addJavascriptInterface(mjsi, "AndroidFunction");



        // Nothing is saved here; the file URL is opened with ACTION_VIEW so another app handles
        // it.
        mwebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

    }
    public class MyJavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void openAndroidDialog() {
            // Bridge methods run on a WebView background thread, so the dialog is built and shown
            // on the UI thread.
            runOnUiThread(() -> {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Manager.this);
                dlgAlert.setTitle("DANGER!");
                dlgAlert.setMessage("You can do what you want!");
                dlgAlert.setPositiveButton("ON", null);
                dlgAlert.show();
            });

        }
    }
    private void changeStatusBarColor() {

        // setStatusBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }

}
