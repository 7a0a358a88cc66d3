/*
 * Home screen that launches the QR scanner and the other screens. A scan result comes back through
 * onActivityResult. An OK result is stored in result, sent to the server by getData with the
 * stored mobile number, and shown in a dialog whose links are highlighted and whose show button
 * opens the text as a URI. A failed result only produces a dialog when the scanner reported a
 * decoding error. The back key is disabled, so the exit button is the way to leave.
 */
package ipsp.my.com.myipsp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;

import ipsp.my.com.qrcodescanner.QrCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * result holds the last scanned text; getData and showuri both read this field, so it must be set
 * before either runs.
 */
public class MainActivity extends AppCompatActivity {
    private final String LOGTAG = "QRCScanner-MainActivity";
    /**
     * Request code that onActivityResult checks to recognise replies from QrCodeActivity.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    Button button, history, sos, manager;
    ImageButton exit;
    private Boolean exitt = false;
    ImageButton  update;
    String result;
    SharedPreferences pref;
    String URI_SAVEQR="http://ws.ipsp.example/addqrcode.aspx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        changeStatusBarColor();
        exit = findViewById(R.id.exit);
        // Finishes the activity, moves the task to the background and then ends the whole process
        // with System.exit.
        exit.setOnClickListener(view -> {
            finish();
            moveTaskToBack(true);
            System.exit(0);
        });
        button = findViewById(R.id.button_start_scan);
        button.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, QrCodeActivity.class);
            // Started for a result so the scanned text arrives in onActivityResult with
            // REQUEST_CODE_QR_SCAN.
            startActivityForResult(i, REQUEST_CODE_QR_SCAN);
        });




        history = findViewById(R.id.button_my_ipsp);
        history.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, MyIpsp.class);
            startActivity(i);
        });


        sos = findViewById(R.id.button_118);
        sos.setOnClickListener(view -> {

            Intent k = new Intent(MainActivity.this, BankActivity.class);
            startActivity(k);
        });

        manager = findViewById(R.id.button_manager);
        manager.setOnClickListener(view -> {
            Intent k = new Intent(MainActivity.this, Manager.class);
            startActivity(k);
        });
    }
    /**
     * Mobile number stored under "mobile"; null if it is absent, which then appears as "null" in
     * the request URL.
     */
    private String getmobile(){
        return getSharedPreferences("myprefs", MODE_PRIVATE).getString("mobile",null);
    }

    /**
     * Sends the scanned text and mobile number to the server, with a progress dialog shown for the
     * life of the request.
     */
    private void getData() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.show();
        // the scanned text is sent as a query parameter, so it has to be encoded
        String link = Uri.encode(result);
        System.out.println("addqr:"+URI_SAVEQR+"?mobile="+getmobile()+"&link="+link);
        // The URL is made of the base address, the mobile number and the encoded scan text; e.g.
        // the text "a b&c" is sent as link=a%20b%26c.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URI_SAVEQR+"?mobile="+getmobile()+"&link="+link,
                response -> {
                    // Each array element is read as an object with a "status" field; a malformed
                    // element is logged and the loop goes on to the next one.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject json = null;
                        try {
                            json = response.getJSONObject(i);
                            String val=json.optString("status");
                            if(val.equals("1")){


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();
                        }

                    }
                    // Dismissed once the loop ends; a dismiss already made in the catch block does
                    // no harm here.
                    loading.dismiss();
                },
                error -> {
                    loading.dismiss();
                    Toast.makeText(getApplicationContext(), " click", Toast.LENGTH_SHORT).show();
                });

        // Creates a new Volley queue for each call instead of the shared Init queue used by the
        // other screens.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Non-cancelable notice whose only button closes it.
     */
    private  void alertbox(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("در حال آماده سازی می باشد.");
        alertDialogBuilder.setPositiveButton("باشه!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        //Showing the alert dialog

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Left empty, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled scan, ends the method here; a dialog appears
        // only if the scanner put an error extra in the returned intent.
        if (resultCode != RESULT_OK) {
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            // A cancelled activity may return no intent, so the extra is not read then.
            if(data==null)
                return;
            //Getting the passed result
            String error = data.getStringExtra(QrCodeActivity.ERROR_DECODING_IMAGE);
            if( error!=null)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialogInterface, i) -> dialogInterface.dismiss());
                alertDialog.show();
            }
            return;
        }
        // Only replies to the scan request are handled; other request codes fall through without
        // action.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if(data==null)
                return;
            //Getting the passed result
            result = data.getStringExtra(QrCodeActivity.GOT_RESULT);
            Log.d(LOGTAG, "Have scan result in your app activity :"+ result);
            // The upload starts before the dialog is built, so it runs while the user reads the
            // result.
            getData();
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = this.getLayoutInflater();
            @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.alertdialog, null);

            alert.setView(dialogView);
            final Button button = dialogView.findViewById(R.id.btn_yes);
            final Button show = dialogView.findViewById(R.id.btn_show);
            final AutoLinkTextView autoLinkTextView = dialogView.findViewById(R.id.txt_url);
            // Built from the framework AlertDialog builder with a custom layout; the buttons close
            // over dialog, so it is created before their listeners are set.
            final android.app.AlertDialog dialog = alert.create();
            autoLinkTextView.setText(result);
            // Hashtags, phone numbers, URLs, emails, mentions and custom patterns in the scanned
            // text are highlighted.
            autoLinkTextView.addAutoLinkMode(
                    AutoLinkMode.MODE_HASHTAG,
                    AutoLinkMode.MODE_PHONE,
                    AutoLinkMode.MODE_URL,
                    AutoLinkMode.MODE_EMAIL,
                    AutoLinkMode.MODE_MENTION,
                    AutoLinkMode.MODE_CUSTOM);
            autoLinkTextView.setHashtagModeColor(ContextCompat.getColor(this, R.color.colorPrimary));
            autoLinkTextView.setPhoneModeColor(ContextCompat.getColor(this, R.color.colorPrimary));
            autoLinkTextView.setCustomModeColor(ContextCompat.getColor(this, R.color.colorAccent));
            autoLinkTextView.setMentionModeColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Tapping a highlighted link triggers no action; only the show button opens the text.
            autoLinkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                }
            });

            button.setOnClickListener(view -> dialog.dismiss());
            // Opens the whole scanned text as a URI rather than a single matched link.
            show.setOnClickListener(view -> showuri());
            dialog.show();
        }



    }
    /**
     * Hands result to ACTION_VIEW; if no installed app accepts the URI, a toast is shown instead
     * of the activity crashing.
     */
    private void showuri(){
        String url = result;
        System.out.println("result when click show :"+url);
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "برنامه ای برای باز کردن آن پیدا نشد.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Gives the status bar the toolbar colour on API 21 and later.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
