/*
 * Checks the app version with the server and, when it matches, submits the typed verification
 * code. Pressing submit calls checkversion, which fetches a JSON array from the update endpoint
 * and compares each element's "ver" with the installed versionCode. A mismatch opens UpdatePage
 * and a match calls getData. getData sends the code and starts MainActivity with the "mob" value
 * of each returned object. Both requests go through one Volley queue created in onCreate.
 */
package ipsp.my.com.myipsp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

public class SendCode extends Activity {

    String mob, melli;
    private EditText ed_code;
    SharedPreferences pref;
    private PackageInfo pInfo;
    /**
     * Holds the last "ver" read from the update response.
     */
    int ver;
    private String URL_UPDATE = "http://ws.example/update.aspx";
    RequestQueue requestQueue;

    public static final String URI_SENDCODE = "http://ws.example/sms_verify.aspx";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_code);

        requestQueue = Volley.newRequestQueue(this);
        pref = getSharedPreferences("myprefs", MODE_PRIVATE);

        ed_code = findViewById(R.id.txtcode);
        ImageButton send = findViewById(R.id.btnsubmit);
        send.setOnClickListener(view -> checkversion());

        changeStatusBarColor();

    }


    /**
     * Every element of the response is checked in turn, so an array with several entries can start
     * several activities.
     */
    private void checkversion() {

        String url = URL_UPDATE + "?appname=ipsp";
        System.out.println(url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {

                        Log.e("nas", response);
                        // A response that is not a JSON array, or an element without an int "ver",
                        // throws; the catch below only prints it.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int j = 0; j < jsonArray.length(); j++) {

                            ver = jsonArray.getJSONObject(j).getInt("ver");
                            if (ver != getVersionCode()) {

                                Intent intent = new Intent(getApplicationContext(), UpdatePage.class);
                                startActivity(intent);
                            }

                            if (ver == getVersionCode()) {

                                getData();
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }, Throwable::printStackTrace);

        // Waits up to 30 seconds per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Reads versionCode from the installed package info of this app itself.
     */
    public int getVersionCode() {

        pInfo = null;

        try {

            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MYLOG", "NameNotFoundException: " + e.getMessage());
        }
        return pInfo.versionCode;
    }

    private void getData() {

        final ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Loading...");
        progressdialog.show();

        // Uri.encode escapes the typed code, so characters such as & or spaces cannot break the
        // query string.
        JsonArrayRequest request = new JsonArrayRequest(URI_SENDCODE + "?code=" + Uri.encode(ed_code.getText().toString()),
                response -> {

                    // An empty array starts nothing and only dismisses the progress dialog; each
                    // object with "mob" starts MainActivity with that value as "passing_mob".
                    for (int i = 0; i < response.length(); i++) {

                        try {

                            mob = response.getJSONObject(i).getString("mob");

                            Intent intent = new Intent(getApplicationContext(),
                                    MainActivity.class);
                            intent.putExtra("passing_mob", mob);
                            startActivity(intent);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressdialog.dismiss();
                        }
                    }
                    progressdialog.dismiss();
                }, error -> {
                    progressdialog.dismiss();
                    Toast.makeText(getApplicationContext(), " click", Toast.LENGTH_SHORT).show();
                });

        requestQueue.add(request);
    }

    private void changeStatusBarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }

}
