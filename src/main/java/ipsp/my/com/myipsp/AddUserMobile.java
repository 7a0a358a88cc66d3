/*
 * Collects a mobile number, checks its length, sends it to an SMS activation endpoint in the
 * background, stores it in shared preferences and then opens SendCode. If a number is already
 * stored, it launches MainActivity right away and starts a Volley version check that opens
 * UpdatePage when the server's version differs from the installed one. Setup runs from onCreate
 * through set(), which also wires the send button. SMS sends run as MyTask instances, which are
 * tracked in the tasks list while they are in flight.
 */
package ipsp.my.com.myipsp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ipsp.my.com.myipsp.General.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddUserMobile extends AppCompatActivity {


    EditText ed_melli ;


    String melli ;
    String mob ;

    EditText ed_mobile ;
    String  type ;

    SharedPreferences pref;

    public static final String URI_SMS_ACTIVE = "http://api.example/sms_active.aspx";

    /**
     * Holds the MyTask instances that are still running; onPreExecute adds each one and
     * onPostExecute removes it, and both run on the main thread.
     */
    List<AsyncTask> tasks = new ArrayList<>();

    private String URL_UPDATE = "http://api.example/update.aspx";




    int ver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user_mobile);
        set();


        changeStatusBarColor();






    }




    private void set(){

        pref = getSharedPreferences("myprefs", MODE_PRIVATE);

        // A value of "0" means no stored number, and any other value counts as already registered;
        // set() still goes on to wire the button after starting MainActivity.
        mob = pref.getString("mobile","0");
        if (!mob.equals("0")){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            checkversion();
        }


        ed_mobile = findViewById(R.id.mobilenumber);


        (findViewById(R.id.sendcode)).setOnClickListener(v -> {

            mob = ed_mobile.getText().toString().trim();

            if (mob.isEmpty()){
                Toast.makeText(getApplicationContext(),"شماره موبایل را وارد کنید.",Toast.LENGTH_LONG).show();

            }

            else {
                // Only lengths 11 and 12 pass, so a 10-character entry gets the "too short" toast
                // and a 13-character entry gets the "too long" toast.
                if (mob.length() < 11){Toast.makeText(getApplicationContext(),"شماره موبایل باید دارای حداقل 11 کاراکتر باشد!",Toast.LENGTH_LONG).show();
                }
                else if (mob.length() > 12){Toast.makeText(getApplicationContext(),"شماره موبایل بیش از حد طولانی است!",Toast.LENGTH_LONG).show();
                }
                else {

                    // The send runs asynchronously, so the number is saved and SendCode is opened
                    // before the server replies; a failure is reported later by MyTask's toast.
                    asyncsend(mob);

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("mobile",String.valueOf(mob));
                    editor.apply();
                    Log.d("nnn","enter mob is"+mob);

                    startActivity(new Intent(getApplicationContext(), SendCode.class));
                }
            }

        });




    }


    private void checkversion(){

        String url = URL_UPDATE+"?appname=ipsp";
        System.out.println(url);
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {

            try {

                Log.e("nas", response);



                // The response must be a JSON array of objects that each carry an int "ver"; each
                // element is checked in turn, and a parse error is caught and printed below.
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = array.getJSONObject(i);

                    ver = obj.getInt("ver");




                    // The test is inequality, so a server version that is either higher or lower
                    // than the installed one opens UpdatePage.
                    if (ver != getVersionCode()){
                        startActivity(new Intent(getApplicationContext(), UpdatePage.class));


                    }





                }
            } catch (Exception e) {
                e.printStackTrace();
            }




        }, error -> {
            error.printStackTrace();
        });
        // Sets a 30-second timeout per attempt and uses Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    private PackageInfo pInfo;
    /**
     * Reads the versionCode of this app's own package from the PackageManager, and it is compared
     * against the server's "ver".
     */
    public int getVersionCode() {

        pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MYLOG", "NameNotFoundException: " + e.getMessage());
        }


        return pInfo.versionCode;
    }

    public void asyncsend(String mm){

        // Builds a POST request to the SMS activation URL with the number as the "mob" parameter,
        // then runs it on a new MyTask.
        MyHttpUtils.RequestData request = new MyHttpUtils.RequestData(URI_SMS_ACTIVE, "POST");
        request.setParameter("mob", mm);
        // اضافه کردن پارامتر

        MyTask task = new MyTask();

        task.execute(request);
        Log.d("nnn","asyncsend"+mm);


    }






    private void changeStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }



    // AsyncTask برای ارسال درخواست
    public class MyTask extends AsyncTask<MyHttpUtils.RequestData, Void, String> {

        @Override
        protected void onPreExecute() {
            if (tasks.isEmpty()) {
            }

            tasks.add(this);
        }


        @Override
        protected String doInBackground(MyHttpUtils.RequestData... requestData) {
            // Uses only the first request passed to execute, and the response string from
            // MyHttpUtils goes to onPostExecute.
            return MyHttpUtils.getDataHttpUrlConnection(requestData[0]);
        }



        @Override
        protected void onPostExecute(String responseData) {



            tasks.remove(this);
            if (tasks.isEmpty()) {
            }
            // A null response is treated as a failed send and shows a retry toast; any non-null
            // response is not inspected.
            if (responseData == null) {
                Toast.makeText(getApplicationContext(), "ارسال کد تایید انجام نشد، لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
            }


        }
    }



}
