/*
 * Lists the saved items for the stored phone number in a grid and lets the user act on one through
 * a dialog. onCreate wires the grid, the toolbar and the favorites button. fetchContacts then
 * downloads a JSON array through the shared Volley queue from Init and refills mGridData. Tapping
 * a cell stores its id in "myprefs" and calls Opendialog with the cell's index. The dialog's
 * buttons download the QR image, open the link, send a like, share the link or delete the item.
 * Every handler reads mGridData by that captured index when it fires, so the list must not shift
 * while a dialog is open.
 */
package ipsp.my.com.myipsp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class MyIpsp extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    Spinner groupspinner;
    Spinner subgroupspinner;
    Spinner statespinner;
    Spinner cityspinner;
    Button search;
    ImageButton back;
    ImageButton del;
    ImageButton fav;
    SharedPreferences pref;
    private ProgressBar mProgressBar;
    private GridView mGridView;
    /**
     * Backing list for the grid; fetchContacts refills it in place and afterDelete shrinks it.
     */
    private ArrayList<His> mGridData;
    private GridViewAdapter mGridAdapter;
    private String FEED_URL = "http://ws.example/myipsp.aspx";
    /**
     * msg1 holds the key Intent.EXTRA_SUBJECT, not message text; the share methods use it as the
     * name of the extra.
     */
    String msg1 = Intent.EXTRA_SUBJECT, msg2,msg3;
    String matn,myurl,likeurl;
    private DeleteList deleteList;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        mGridView = findViewById(R.id.gridView);
        mGridView.setOnItemClickListener((parent, view, position, id) -> {

            // The item's id, not its index, is stored under the key "position"; Opendialog
            // receives the index.
            pref = getSharedPreferences("myprefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("position", String.valueOf(mGridData.get(position).getId()));
            editor.apply();
            System.out.println(mGridData.get(position).getId());
            Opendialog(position);
        });

        //Initialize with empty data
        mGridData = new ArrayList<>();
        mGridAdapter = new GridViewAdapter(MyIpsp.this, R.layout.grid_item_layout, mGridData);
        mGridView.setAdapter(mGridAdapter);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbarhistory);

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());
        changeStatusBarColor();
        fav = findViewById(R.id.favorite);
        fav.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), FavMyIpsp.class);
            startActivity(intent);
        });
        fetchContacts();
    }

    private String getmobile() {

        SharedPreferences prefs = getSharedPreferences("myprefs", MODE_PRIVATE);
        return prefs.getString("mobile", null);
    }
    private void fetchContacts() {

        // The dialog is modal and not cancelable (last argument false), so each path below
        // dismisses it: the null response, the success path and the error path.
        ProgressDialog progressDialog=ProgressDialog.show(this,"لطفا منتظر بمانید...","در حال لود کردن داده ها...",false,false);

        System.out.println("his url :" + FEED_URL + "?mobile=" + getmobile());
        JsonArrayRequest request = new JsonArrayRequest(FEED_URL + "?mobile=" + getmobile(),
                response -> {

                    if (response == null) {

                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "داده ای پیدا نشد لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The list object is cleared and refilled rather than replaced, then the
                    // adapter is told to redraw.
                    List<His> items = Utils.jsonArrayToHistory(response);
                    mGridData.clear();
                    mGridData.addAll(items);
                    mGridAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }, error -> {

            progressDialog.dismiss();
            Log.e(TAG, "Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        });

        // Init supplies one request queue for the app; the callbacks above run when that queue
        // delivers the response or the error.
        Init.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a new dialog for index i on every tap; each button handler captures i and looks the
     * item up again when clicked.
     */
    private void Opendialog(final int i) {

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.b_item, null);
        dialogbuilder.setView(dialogView);
        ImageView imageView = dialogView.findViewById(R.id.image);
        CheckBox like=dialogView.findViewById(R.id.like);
        // del is a field, so it always refers to the delete button of the most recently built
        // dialog.
        del = dialogView.findViewById(R.id.del);
        final ImageButton download = dialogView.findViewById(R.id.download);
        download.setOnClickListener(view -> {
            
            // Timestamp with four random digits appended, used as a file name
            Date d = new Date();
            // randomInteger returns a String, so + concatenates: a time of 1700000000000 with
            // "4821" becomes the text 17000000000004821, which parseLong turns into the Date's
            // millisecond value.
            d.setTime(Long.parseLong(System.currentTimeMillis() + randomInteger(4)));
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(d);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mGridData.get(i).getQrimage()));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes into an IPSP folder under the public Pictures directory as
            // <fileName>.jpg, and the notification stays after the download completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "IPSP/" + fileName + ".jpg");
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            manager.enqueue(request);
            Toast.makeText(getApplicationContext(), "در حال دانلود ipsp...", Toast.LENGTH_LONG).show();
        });

        System.out.println("title:" + mGridData.get(i).getTitle());

        // Picasso loads the QR image asynchronously, and fit() scales it to the ImageView's
        // measured size.
        Picasso.with(this)
                .load(mGridData.get(i).getQrimage())
                .fit()
                .into(imageView);
//imageview click

        imageView.setOnClickListener(v -> {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGridData.get(i).getLink()));
            startActivity(intent);
        });
        System.out.println(mGridData.get(i).getQrimage());

        // The border icon is the default; status "1" switches to the filled icon, and any other
        // value keeps the border.
        like.setButtonDrawable(R.drawable.ic_like_border);
        if(mGridData.get(i).getStatus().equals("1")){
            System.out.println("status"+mGridData.get(i).getStatus());
            like.setButtonDrawable(R.drawable.ic_like_svg);
        }

        else if (mGridData.get(i).getStatus().equals("0")){

            like.setButtonDrawable(R.drawable.ic_like_border);
        }

        like.setOnClickListener(view -> {

            likeurl = "http://ws.example/like.aspx?mobile=" + getmobile() + "&id=" + mGridData.get(i).getId();
            // Hands the like URL to DeleteList with a callback that does nothing; the checkbox
            // drawable is not changed here.
            deleteList = new DeleteList(() -> null, likeurl);
            System.out.println("like url :"+likeurl);
            Log.d("like url",likeurl);
        });
//close button qr dialog
        final ImageButton close = dialogView.findViewById(R.id.close);

//share buttons qr dialog
        final ImageButton telegram = dialogView.findViewById(R.id.telegram);
        telegram.setOnClickListener(v -> {
            sharetelegram(msg1,mGridData.get(i).getLink(), msg3);

        });

        final ImageButton whatsapp = dialogView.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(v -> {
            sharewhatsapp(msg1, msg2, msg3,i);
       });

        final ImageButton message = dialogView.findViewById(R.id.message);
        message.setOnClickListener(v -> sharesms(i));

        final ImageButton gmail = dialogView.findViewById(R.id.gmail);
        gmail.setOnClickListener(v -> {
            sharegmail(msg1, msg2, msg3,i);
           });
        // The dialog is created only after its child views are wired, because the close and delete
        // handlers need this instance to dismiss it.
        final AlertDialog dialog = dialogbuilder.create();

        close.setOnClickListener(v -> dialog.dismiss());


        del.setOnClickListener(v -> {

          // The callback given to DeleteList calls afterDelete with the same index; the dialog is
          // dismissed at once, without waiting for that callback.
          myurl= "http://ws.example/delqr.aspx?id=" + mGridData.get(i).getId();
            deleteList = new DeleteList(() -> {
                afterDelete(i);
                return null;
            }, myurl);

            dialog.dismiss();

        });
        dialog.show();



    }

    /**
     * Runs from the DeleteList callback. It removes the row only when deleteList is set and
     * isDeleted() is true, then shows a toast and the confirmation box; otherwise it shows an
     * error toast. Removing by index relies on the list not having been refilled since the dialog
     * opened.
     */
    private void afterDelete(int position) {

        if (deleteList != null && deleteList.isDeleted()) {
            mGridData.remove(position);
           mGridAdapter.notifyDataSetChanged();
            Toast.makeText(Init.G.getContext(), "ok shod", Toast.LENGTH_LONG).show();
            alertbox();
        } else {

            Toast.makeText(Init.G.getContext(), "خطایی رخ داد", Toast.LENGTH_LONG).show();
        }
    }


    private void sharesms(int position) {

        matn = mGridData.get(position).getLink();
        System.out.println("matn is :"+matn);
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", matn);
        // ACTION_VIEW with this type opens a messaging app, with sms_body prefilled with the
        // item's link.
        smsIntent.setType("vnd.android-dir/mms-sms");
        startActivity(smsIntent);

    }

    private void sharewhatsapp(String subjectKey, String text, String chooserTitle, int position) {

        // Shares only when the target package is installed, and otherwise does nothing; setPackage
        // limits the chooser to that package.
        boolean installed = isAppAvailable(this, "com.whatsapp");
        matn = mGridData.get(position).getLink();
        System.out.println("matn is :"+matn);
        if (installed) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(subjectKey, "عنوان");
            intent.putExtra(Intent.EXTRA_TEXT, matn);
            intent.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    /**
     * Sends the item's link as plain text to the package set below, with subjectKey naming the
     * extra that carries the fixed subject.
     */
    private void sharegmail(String subjectKey, String text, String chooserTitle, int position) {

        matn = mGridData.get(position).getLink();
        System.out.println("matn is :"+matn);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(subjectKey, "عنوان");
        intent.putExtra(Intent.EXTRA_TEXT, matn);
        intent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Shares the given text to the messaging package only after isAppAvailable confirms it is
     * installed; each branch shows a toast with the result.
     */
    public  void sharetelegram(String subjectKey, String text, String chooserTitle) {

        boolean installed = isAppAvailable(this, "org.telegram.messenger");
        Uri uri = Uri.parse("https://t.me");

        if (installed) {

            Intent intent = new Intent(Intent.ACTION_SEND, uri);
            intent.setType("text/plain");
            intent.setPackage("org.telegram.messenger");
               intent.putExtra(Intent.EXTRA_TEXT, text);

             startActivity(Intent.createChooser(intent, "Share with"));
             Toast.makeText(getApplicationContext(),"Telegram Installed", Toast.LENGTH_SHORT).show();


        } else {

            Toast.makeText(getApplicationContext(), "Telegram not Installed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false here.
     */
    private boolean isAppAvailable(Context context,String appName)
    {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try
        {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    /**
     * Not cancelable, so the user must press the button, whose empty handler just lets the dialog
     * close.
     */
    private void alertbox() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("درخواست شما با موفقیت حذف شد.");
        builder.setPositiveButton("باشه!", (dialog, which) -> {


        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * For small n the result has n digits. For n = 4: max = 1000*9-1 = 8999 and min = 1000, so
     * nextInt gives 0..8998 and the result is 1000..9998. Any n below 1 gives "0".
     */
    public static String randomInteger(final int n) {
        if (n < 1) {
            return String.valueOf(0);
        }

        Random random = new Random();
        int max = (int) Math.pow(10, n - 1) * 9 - 1;
        int min = (int) Math.pow(10, n - 1);
        int ran = random.nextInt(max) + min;

        return String.valueOf(ran);
    }

    /**
     * setStatusBarColor exists only from API 21.
     */
    private void changeStatusBarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
