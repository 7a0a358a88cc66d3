/*
 * Shows the installed version code and fetches the update record for this app from a web service
 * with Volley. The JSON reply is an array, and the "down" value of its last object is shown in a
 * text view. Tapping that text opens the Update activity. A network error or a parse error leaves
 * the text unchanged; the full stack trace is printed.
 */
package ipsp.my.com.myipsp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ipsp.my.com.myipsp.Model.Updatepage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePage extends AppCompatActivity {
    private String URL_UPDATE = "http://ws.service.example/update.aspx";

    private PackageInfo pInfo;
    TextView tvupdateurl;
    private TextView textViewCurrentVersion;
    String down ;
    Updatepage update;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_page);
        changeStatusBarColor();
        TextView texttoolbar = findViewById(R.id.toolbar_title);
        texttoolbar.setText(R.string.updatetoolbar);
        tvupdateurl=findViewById(R.id.updateurl);
        tvupdateurl.setOnClickListener(v -> startActivity(new Intent(this, Update.class)));
        textViewCurrentVersion=findViewById(R.id.currentversion);
        textViewCurrentVersion.setText("نسخه فعلی اپلیکیشن : "+getVersionCode());
        // The request is asynchronous, so the version line appears before the update text arrives.
        fetchUpdate(URL_UPDATE);

    }







    private void fetchUpdate(String updateUrl) {



        // The URL is always built from URL_UPDATE with appname=ipsp.
        String url=URL_UPDATE+"?appname=ipsp";
        System.out.println(url);

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest request = new StringRequest(Request.Method.GET,url, response -> {

            try {

                Log.e("nas",response);

                JSONArray jsonArray = new JSONArray(response);

                // Each object replaces update, so the last element wins. An empty array leaves
                // update null, and showdata then shows "-".
                for (int i =0;i<jsonArray.length();i++){

                     JSONObject obj = jsonArray.getJSONObject(i);
                    loadUpdate(obj);
                }
                // Runs only when the whole array parsed; a JSONException jumps to the catch block
                // without updating the text.
                showdata();


            }
            catch (Exception exception)
            {exception.printStackTrace();}

        }, error->error.printStackTrace());
        // Each attempt may take up to 30000 ms before Volley's default retry count and backoff
        // apply.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);

    }

    private void loadUpdate(JSONObject object) throws JSONException {
        down = object.getString("down");
        update = new Updatepage(down);
    }

    private void showdata() {
        if (update != null) {
            tvupdateurl.setText(update.getDown());
        } else {
            tvupdateurl.setText("-");
        }
    }

    /**
     * Reads versionCode for this app's own package from the package manager.
     */
    public int getVersionCode() {
        pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MYLOG", "NameNotFoundException: " + e.getMessage());
        }

        return  pInfo.versionCode;
    }


    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
