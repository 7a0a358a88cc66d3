/*
 * Lists the user's liked items in a grid and offers actions on each of them. onCreate fetches the
 * list for the stored mobile number into mGridData through the shared Init queue. A grid tap saves
 * the item id under "position" in "myprefs" and opens a dialog. The dialog handles download of the
 * QR image, opening the link, like and delete calls through DeleteList, and sharing the link to
 * SMS, WhatsApp, Gmail or Telegram. Every dialog action looks up its item by the grid position
 * captured when the dialog opened, so mGridData must not change while the dialog is open. A
 * confirmed delete removes that entry and refreshes the grid.
 */
package ipsp.my.com.myipsp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;

import ipsp.my.com.myipsp.General.Init;
import ipsp.my.com.myipsp.HistoryLists.DeleteList;
import ipsp.my.com.myipsp.HistoryLists.GridViewAdapter;
import ipsp.my.com.myipsp.HistoryLists.Utils;
import ipsp.my.com.myipsp.Model.His;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FavMyIpsp  extends AppCompatActivity{
    private static final String TAG = MainActivity.class.getSimpleName();
    ImageButton back,fav,del;
    Spinner groupspinner, cityspinner, statespinner, subgroupspinner;
    Button search;
    /**
     * msg1 holds the key of the standard subject extra, so putExtra(msg1, ...) in the share
     * methods sets the message subject; msg2 and msg3 are passed on to the share methods and used
     * as arguments there.
     */
    String msg1 = Intent.EXTRA_SUBJECT, msg2, msg3,matn;
    private DeleteList deleteList;
    private String FEED_URL=" http://ws.ipsp.example/likelist.aspx";
    private String myurl,likeurl;
    private GridView mGridView;
    private GridViewAdapter mGridAdapter;
    private ArrayList<His> mGridData;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        mGridView = findViewById(R.id.gridView);
        // Before opening the dialog, the tapped item's id is stored under "position" so that other
        // screens reading that key see this item.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pref=getSharedPreferences("myprefs", MODE_PRIVATE);
                SharedPreferences.Editor editor =pref.edit();
                editor.putString("position",String.valueOf(mGridData.get(position).getId()));
                editor.apply();
                System.out.println(mGridData.get(position).getId());
                Opendialog(position);
            }
        });
        //Initialize with empty data
        mGridData = new ArrayList<>();
        // The adapter wraps mGridData itself; every later change goes through clear, addAll or
        // remove on this list, followed by notifyDataSetChanged.
        mGridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, mGridData);
        mGridView.setAdapter(mGridAdapter);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbarfav);
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());
        changeStatusBarColor();
        fetchContacts();
    }

    /**
     * Mobile number saved earlier under "mobile"; null if it was never stored, which then appears
     * as "null" in the built URLs.
     */
    private String getmobile(){
        return getSharedPreferences("myprefs", MODE_PRIVATE).getString("mobile",null);
    }

    /**
     * Shows a modal, non-cancelable progress dialog; every branch of both callbacks dismisses it,
     * so it cannot stay on screen after the request ends.
     */
    private void fetchContacts() {
        final ProgressDialog loading = ProgressDialog.show(this, "لطفا منتظر بمانید...",
                "در حال لود کردن داده ها...", false, false);
        System.out.println("his url :" + FEED_URL+"?mobile="+getmobile());
        JsonArrayRequest request = new JsonArrayRequest(
                FEED_URL+"?mobile="+getmobile(),
                response -> {
                    // A null response leaves the grid unchanged and reports that no data was
                    // found.
                    if (response == null) {
                        Toast.makeText(getApplicationContext(),
                                "داده ای پیدا نشد لطفا مجددا تلاش کنید.",
                                Toast.LENGTH_LONG).show();
                        loading.dismiss();
                        return;
                    }
                    // The old grid contents are replaced in place by the converted items, and the
                    // adapter is then told to redraw.
                    List<His> items = Utils.jsonArrayToHistory(response);
                    mGridData.clear();
                    mGridData.addAll(items);
                    mGridAdapter.notifyDataSetChanged();
                    loading.dismiss();
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        }
        );
        Init.getInstance().addToRequestQueue(request);
    }
    /**
     * Builds the per-item dialog from the h_item layout. Every listener closes over position and
     * reads mGridData when it fires, not when the dialog was built.
     */
    private void Opendialog(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.h_item, null);
        dialogBuilder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.title);
        TextView group_city =dialogView.findViewById(R.id.city_group);
        ImageView image = dialogView.findViewById(R.id.image);
        CheckBox like=dialogView.findViewById(R.id.like);
        del = dialogView.findViewById(R.id.del);
        ImageButton download=dialogView.findViewById(R.id.download);
        download.setOnClickListener(v -> {
            Date now = new Date();
            // currentTimeMillis() plus a String is string concatenation, so four random digits are
            // appended rather than added: millis 5 and digits "1234" give "51234", which is parsed
            // back into the Date's time.
            now.setTime(Long.parseLong(System.currentTimeMillis() + randomInteger(4)));
        // The formatted time becomes the file name, so the appended random digits make name
        // clashes between quick repeated downloads less likely.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        String name=format.format(now);
        // The item's QR image URL is handed to the system DownloadManager, which runs the download
        // outside this activity and shows a notification when it finishes.
        Uri downloadUri = Uri.parse(mGridData.get(position).getQrimage());
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as Pictures/IPSP/<timestamp>.jpg in public external storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "IPSP/" + name + ".jpg");

        DownloadManager mgr = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        mgr.enqueue(request);
            Toast.makeText(getApplicationContext(), "در حال دانلود ipsp...", Toast.LENGTH_LONG).show();
        });
        System.out.println("title:" + mGridData.get(position).getTitle());
        Picasso.with(this)
                .load(mGridData.get(position).getQrimage())
                .fit().into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the item's link with whatever app handles ACTION_VIEW
                // for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGridData.get(position).getLink()));
                startActivity(intent);
            }
        });
        System.out.println(mGridData.get(position).getQrimage());


        // The outline icon is the default; a status of "1" switches to the filled icon, and a
        // status of "0" or any other value keeps the outline.
        like.setButtonDrawable(R.drawable.ic_like_border);
        if(mGridData.get(position).getStatus().equals("1")){
            System.out.println("status"+mGridData.get(position).getStatus());
            like.setButtonDrawable(R.drawable.ic_like_svg);
        }
        else if(mGridData.get(position).getStatus().equals("0")){
            like.setButtonDrawable(R.drawable.ic_like_border);
        }
        like.setOnClickListener(v -> {
            likeurl="http://ws.ipsp.example/like.aspx?mobile="+getmobile()+"&id="+mGridData.get(position).getId();
            // The like URL carries the mobile number and item id; the callback given to DeleteList
            // does nothing, and this DeleteList replaces whatever was held in deleteList before.
            deleteList=new DeleteList(()-> {return null;},likeurl);
            System.out.println("like url :"+likeurl);
            Log.d("like url",likeurl);
        });
        ImageButton close=dialogView.findViewById(R.id.close);
        ImageButton telegram = dialogView.findViewById(R.id.telegram);
        // Telegram receives the item link as its text argument, in place of msg2.
        telegram.setOnClickListener(v -> sharetelegram(msg1,mGridData.get(position).getLink(),msg3));
        ImageButton whatsapp = dialogView.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(v -> sharewhatsapp(msg1,msg2,msg3,position));
        ImageButton message = dialogView.findViewById(R.id.message);
        message.setOnClickListener(v -> sharesms(position));
        ImageButton gmail = dialogView.findViewById(R.id.gmail);
        gmail.setOnClickListener(v -> sharegmail(msg1, msg2,msg3,position));

        AlertDialog dialog = dialogBuilder.create();
        // dialog is created before close and del are wired because both listeners must dismiss it.
        close.setOnClickListener(v -> dialog.dismiss());
        del.setOnClickListener(v -> {
                myurl="http://ws.ipsp.example/delqr.aspx?id="+mGridData.get(position).getId();
                // The callback runs afterDelete for the captured position; the dialog is dismissed
                // at once, without waiting for that callback.
                deleteList=new DeleteList(()-> {
                    afterDelete(position);
                    return null;
                },myurl);
                dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * Reads the deleteList field rather than a local, so it checks whichever DeleteList was
     * assigned last; a true isDeleted() removes the grid entry and confirms it, and anything else
     * shows an error toast.
     */
    private void afterDelete(int position ) {
        if (deleteList!=null && deleteList.isDeleted()) {
            // position is the index captured when the dialog opened, so it points to the right
            // entry only while mGridData is unchanged since then.
            mGridData.remove(position);
            mGridAdapter.notifyDataSetChanged();
            Toast.makeText(Init.G.getContext(),"ok shod", Toast.LENGTH_LONG).show();
            alertbox();
        }
        else{
            Toast.makeText(Init.G.getContext(),"خطایی رخ داد", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens the SMS composer with the item link as the message body.
     */
    private void sharesms(int position){
        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", matn);
        // This MIME type routes the ACTION_VIEW intent to the messaging app.
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    /**
     * Shares the link only if WhatsApp is installed; otherwise the tap has no effect and gives no
     * feedback.
     */
    private void sharewhatsapp(String msg1,String msg2,String msg3,int position) {
        boolean isAppInstalled = isAppAvailable("com.whatsapp");
        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);
        if (isAppInstalled) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            // msg1 is the subject key, so the subject extra is set to this fixed title text.
            myIntent.putExtra(msg1, "عنوان");
            myIntent.putExtra(Intent.EXTRA_TEXT, matn);
            myIntent.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(myIntent, msg3));
        }
    }

    /**
     * Unlike WhatsApp and Telegram, this path does not check that the package is installed before
     * starting the chooser.
     */
    private void sharegmail(String msg1, String msg2, String msg3,int position) {
        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(msg1, "عنوان");
        myIntent.putExtra(Intent.EXTRA_TEXT,matn);
        // setPackage limits the chooser to the Gmail app.
        myIntent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(myIntent, msg3));
    }

    /**
     * Shares msg2 as plain text through Telegram when its package is installed; otherwise a toast
     * reports that it is missing.
     */
    public void sharetelegram(String msg1,String msg2, String msg3 ){
        boolean isAppInstalled = isAppAvailable("org.telegram.messenger");
        // The t.me URI is passed to the intent as its data and is then cleared by setType, which
        // leaves the text extra and the package to pick the target.
        Uri myUri = Uri.parse("https://t.me");

        if (isAppInstalled) {
            Intent myIntent = new Intent(Intent.ACTION_SEND, myUri);
            myIntent.setType("text/plain");
            myIntent.setPackage("org.telegram.messenger");
            myIntent.putExtra(Intent.EXTRA_TEXT, msg2);
            startActivity(Intent.createChooser(myIntent, "Share with"));
            Toast.makeText(getApplicationContext(), "Telegram Installed", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getApplicationContext(), "Telegram not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats a package as installed when PackageManager can return its info; NameNotFoundException
     * means it is not installed.
     */
    private boolean isAppAvailable(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Non-cancelable confirmation shown after a successful delete; its only button just closes it.
     */
    private  void alertbox(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("درخواست شما با موفقیت حذف شد.");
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
     * Returns a random number with the given digit count as a string; a length below 1 gives "0".
     */
    public static String randomInteger(int length) {
        int rand = 0;
        if (length >= 1){
            Random generator = new Random();
            // low is the smallest number with length digits, e.g. 1000 for length 4.
            int low = (int) Math.pow(10, length-1);
            // nextInt(9*low - 1) returns 0..9*low-2, so adding low gives low..10*low-2: 1000..9998
            // for length 4, and 1..8 for length 1.
            rand = generator.nextInt(9*((int) Math.pow(10, length-1)) - 1) + low;
        }
        return String.valueOf(rand);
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
