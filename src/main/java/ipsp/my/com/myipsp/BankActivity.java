/*
 * Lets the user pick a state, city, group and subgroup from four spinners filled over HTTP, then
 * fetches matching Bank rows into a grid, and opens a dialog for any tapped row with download,
 * link, like and share actions. State and group lists load in onCreate. Picking a state loads its
 * cities and picking a group loads its subgroups, each through a Fill method that parses the JSON
 * and then calls its After method to bind the spinner. The four LinkedHashMaps filled by those
 * parsers are indexed by spinner position, so fetchContacts and the selection listeners read ids
 * straight from them.
 */
package ipsp.my.com.myipsp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;

import ipsp.my.com.myipsp.General.Init;
import ipsp.my.com.myipsp.HistoryLists.DeleteList;
import ipsp.my.com.myipsp.Model.Bank;
import ipsp.my.com.myipsp.Model.SpType;
import ipsp.my.com.myipsp.Model.Title;
import ipsp.my.com.myipsp.SosList.GridViewAdapter;
import ipsp.my.com.myipsp.SosList.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private String FEED_URL = "http://ws.10a.ir/banklist.aspx";
    private GridView mGridView;
    private ArrayList<Bank> mGridData;
    private GridViewAdapter mGridAdapter;
    public static final String STATE_URL = "http://ws.10a.ir/state.aspx";
    public static final String CITY_URL = "http://ws.10a.ir/city.aspx";
    public static final String GROUP_URL = "http://ws.10a.ir/group.aspx";
    public static final String SUBGROUP_URL = "http://ws.10a.ir/subgroup.aspx";
    /**
     * Index of the id within each two-element row array stored in the four maps; the title sits at
     * KEY_VALUE_TITLE.
     */
    private final int KEY_VALUE_ID = 0;
    private final int KEY_VALUE_TITLE = 1;
    /**
     * State rows keyed by their index in the JSON response, which is also their position in
     * statespinner, so valuest.get(position) yields that state's id and title.
     */
    private Map<Integer, String[]> valuest;
    /**
     * City rows keyed the same way as valuest, by response index, which equals the position in
     * cityspinner.
     */
    private Map<Integer, String[]> values;
    /**
     * Titles from all four fetches are appended here, so it mixes states, cities, groups and
     * subgroups in arrival order.
     */
    ArrayList<String> itemTitles = new ArrayList<String>();
    ArrayList<Title> title;
    /**
     * Filled alongside the maps by every fetch and cleared on each state or group selection.
     */
    ArrayList<SpType> spt = new ArrayList<>();
    ImageButton back, del;
    Spinner statespinner, cityspinner, groupspinner, subgroupspinner;
    Button search;
    /**
     * Ids of the last selected state and group, set in the selection listeners before the
     * dependent city or subgroup request is built.
     */
    int stid, gid;
    String matn;
    /**
     * Group rows keyed by response index, matching positions in groupspinner.
     */
    private Map<Integer, String[]> valueg;
    /**
     * Subgroup rows keyed by response index, matching positions in subgroupspinner.
     */
    private Map<Integer, String[]> valuesu;
    private DeleteList deleteList;
    private String myurl, likeurl;
    /**
     * msg1 holds the name of the subject extra key, so putExtra(msg1, ...) in the share methods
     * sets the subject; msg2 and msg3 are only passed along.
     */
    String msg1 = Intent.EXTRA_SUBJECT, msg2, msg3;
    TextView textView;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sosnew);

        mGridView = findViewById(R.id.gridView);

        // A grid tap stores the tapped bank's id under the "position" preference before opening
        // the detail dialog for that grid position.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                pref = getSharedPreferences("myprefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("position", String.valueOf(mGridData.get(position).getId()));
                editor.apply();

                System.out.println(mGridData.get(position).getId());
                Opendialog(position);
            }
        });

        // The adapter keeps a reference to this list, so later code must mutate mGridData in place
        // and notify the adapter rather than assign a new list.
        mGridData = new ArrayList<>();
        mGridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, mGridData);
        mGridView.setAdapter(mGridAdapter);

        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(R.string.toolbarsos);

        back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        statespinner = findViewById(R.id.statespinner);
        cityspinner = findViewById(R.id.cityspinner);
        groupspinner = findViewById(R.id.groupspinner);
        subgroupspinner = findViewById(R.id.subgroupspinner);
        search = findViewById(R.id.search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fetchContacts();
            }
        });
        // Both root lists are requested at startup; cities and subgroups load only once a state or
        // group is selected.
        changeStatusBarColor();
        FillStateSpinner(STATE_URL);
        FillGroupSpinner(GROUP_URL);
    }

    private void FillStateSpinner(String url) {
        // A fresh map per call means a failed or empty response leaves size 0, and AfterFillState
        // then leaves the spinner untouched.
        valuest = new LinkedHashMap<>();
        final JsonArrayRequest jReq = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.e("nas", response.toString());

                try {
                    // If a JSONException hits partway through, rows parsed so far stay in the map
                    // and AfterFillState still binds them.
                    for (int i = 0; i < response.length(); i++) {
                        final JSONObject obj = response.getJSONObject(i);
                        final int id = obj.getInt("id");

                        final String itemTitle = obj.getString("title");
                        final String[] TitleArray = new String[2];
                        TitleArray[KEY_VALUE_ID] = String.valueOf(id);
                        TitleArray[KEY_VALUE_TITLE] = itemTitle;
                        valuest.put(i, TitleArray);
                        itemTitles.add(itemTitle);
                        SpType spinerItems = new SpType(id, itemTitle);
                        spt.add(spinerItems);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                AfterFillState();
            }
        }, new Response.ErrorListener() {
            // The error path also calls AfterFillState so both outcomes go through one place; with
            // the map still empty nothing is bound.
            @Override
            public void onErrorResponse(VolleyError error) {
                AfterFillState();
            }
        });

        // Adding request to request queue
        Init.getInstance().addToRequestQueue(jReq);
    }

    private void AfterFillState() {
        // Spinner items are built in map iteration order; LinkedHashMap keeps insertion order
        // 0,1,2…, so adapter position n matches map key n.
        if (valuest != null && valuest.size() > 0) {

            ArrayList<String> items = new ArrayList<String>();
            title = new ArrayList<>();

            for (Map.Entry<Integer, String[]> entry : valuest.entrySet()) {
                String[] arr = entry.getValue();
                final String item = arr[KEY_VALUE_TITLE];
                Title model = new Title(Integer.parseInt(arr[KEY_VALUE_ID]), arr[KEY_VALUE_TITLE]);
                items.add(item);
                title.add(model);

            }
            ArrayAdapter<String> mAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            statespinner.setAdapter(mAdapter);

            statespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id is read from valuest by the spinner's current position; for example,
                    // position 2 gives the row stored at key 2 and its KEY_VALUE_ID entry.
                    stid = Integer.parseInt(valuest.get(statespinner.getSelectedItemPosition())[KEY_VALUE_ID]);
                    System.out.println("stid::" + stid);
                    String murl = CITY_URL + "?stateid=" + stid;
                    FillCitySpinner(murl);
                    System.out.println("murl");
                    System.out.println(murl);
                    spt.clear();

                    cityspinner.setAdapter(null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }

    private void FillCitySpinner(String url) {

        // Replacing the map drops the previous state's cities, so a failed city request leaves
        // values empty and cityspinner keeps the null adapter set on selection.
        values = new LinkedHashMap<>();
        final JsonArrayRequest jReq = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("nas", response.toString());

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                final JSONObject obj = response.getJSONObject(i);
                                final int id = obj.getInt("id");

                                final String itemTitle = obj.getString("title");
                                final String[] TitleArray = new String[2];
                                TitleArray[KEY_VALUE_ID] = String.valueOf(id);
                                TitleArray[KEY_VALUE_TITLE] = itemTitle;
                                values.put(i, TitleArray);
                                itemTitles.add(itemTitle);
                                SpType spinerItems = new SpType(id, itemTitle);
                                spt.add(spinerItems);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                        AfterFillCity();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AfterFillCity();
            }
        });

        // Adding request to request queue
        Init.getInstance().addToRequestQueue(jReq);
    }

    /**
     * Binds city titles only; unlike the state and group spinners, no selection listener is
     * attached, since the city id is read directly in fetchContacts.
     */
    private void AfterFillCity() {
        if (values != null && values.size() > 0) {

            ArrayList<String> items = new ArrayList<String>();
            title = new ArrayList<>();

            for (Map.Entry<Integer, String[]> entry : values.entrySet()) {
                String[] arr = entry.getValue();
                final String item = arr[KEY_VALUE_TITLE];
                Title model = new Title(Integer.parseInt(arr[KEY_VALUE_ID]), arr[KEY_VALUE_TITLE]);
                items.add(item);
                title.add(model);

            }
            ArrayAdapter<String> mAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            cityspinner.setAdapter(mAdapter);
        }
    }

    private void FillGroupSpinner(String url) {
        // Same pattern as FillStateSpinner, feeding valueg and then AfterFillGroup on success or
        // error.
        valueg = new LinkedHashMap<>();
        final JsonArrayRequest jReq = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.e("nas", response.toString());

                try {
                    for (int i = 0; i < response.length(); i++) {
                        final JSONObject obj = response.getJSONObject(i);
                        final int id = obj.getInt("id");

                        final String itemTitle = obj.getString("title");
                        final String[] TitleArray = new String[2];
                        TitleArray[KEY_VALUE_ID] = String.valueOf(id);
                        TitleArray[KEY_VALUE_TITLE] = itemTitle;
                        valueg.put(i, TitleArray);
                        itemTitles.add(itemTitle);
                        SpType spinerItems = new SpType(id, itemTitle);
                        spt.add(spinerItems);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                AfterFillGroup();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AfterFillGroup();
            }
        });

        // Adding request to request queue
        Init.getInstance().addToRequestQueue(jReq);
    }

    private void AfterFillGroup() {
        if (valueg != null && valueg.size() > 0) {

            ArrayList<String> items = new ArrayList<String>();
            title = new ArrayList<>();

            for (Map.Entry<Integer, String[]> entry : valueg.entrySet()) {
                String[] arr = entry.getValue();
                final String item = arr[KEY_VALUE_TITLE];
                Title model = new Title(Integer.parseInt(arr[KEY_VALUE_ID]), arr[KEY_VALUE_TITLE]);
                items.add(item);
                title.add(model);

            }
            ArrayAdapter<String> mAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            groupspinner.setAdapter(mAdapter);

            groupspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    gid = Integer.parseInt(valueg.get(groupspinner.getSelectedItemPosition())[KEY_VALUE_ID]);
                    System.out.println("gid::" + gid);
                    String murl = SUBGROUP_URL + "?groupid=" + gid;
                    FillSubGroupSpinner(murl);
                    System.out.println("murl");
                    System.out.println(murl);
                    spt.clear();

                    subgroupspinner.setAdapter(null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }

    private void FillSubGroupSpinner(String url) {
        // Reset per request so each group's subgroups replace the previous group's.
        valuesu = new LinkedHashMap<>();
        final JsonArrayRequest jReq = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("nas", response.toString());

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                final JSONObject obj = response.getJSONObject(i);
                                final int id = obj.getInt("id");

                                final String itemTitle = obj.getString("title");
                                final String[] TitleArray = new String[2];
                                TitleArray[KEY_VALUE_ID] = String.valueOf(id);
                                TitleArray[KEY_VALUE_TITLE] = itemTitle;
                                valuesu.put(i, TitleArray);
                                itemTitles.add(itemTitle);
                                SpType spinerItems = new SpType(id, itemTitle);
                                spt.add(spinerItems);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                        AfterFillSubGroup();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AfterFillSubGroup();
            }
        });

        // Adding request to request queue
        Init.getInstance().addToRequestQueue(jReq);
    }

    /**
     * Binds subgroup titles; like AfterFillCity it adds no listener, because fetchContacts reads
     * the selected subgroup id from valuesu.
     */
    private void AfterFillSubGroup() {
        if (valuesu != null && valuesu.size() > 0) {

            ArrayList<String> items = new ArrayList<String>();
            title = new ArrayList<>();

            for (Map.Entry<Integer, String[]> entry : valuesu.entrySet()) {
                String[] arr = entry.getValue();
                final String item = arr[KEY_VALUE_TITLE];
                Title model = new Title(Integer.parseInt(arr[KEY_VALUE_ID]), arr[KEY_VALUE_TITLE]);
                items.add(item);
                title.add(model);

            }
            ArrayAdapter<String> mAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            subgroupspinner.setAdapter(mAdapter);
        }
    }

    private String getmobile() {
        SharedPreferences sp = getSharedPreferences("myprefs", MODE_PRIVATE);

        // Returns null when no mobile number has been stored under "mobile".
        return sp.getString("mobile", null);
    }

    private void fetchContacts() {

        // A spinner with no adapter or no items reports a negative selected position, so this
        // guard stops the search until all four lists are loaded and chosen.
        if (statespinner.getSelectedItemPosition() < 0 || cityspinner.getSelectedItemPosition() < 0
                || groupspinner.getSelectedItemPosition() < 0 || subgroupspinner.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "لطفا استان، شهر، گروه و زیرگروه را انتخاب کنید.", Toast.LENGTH_LONG).show();
            return;
        }
        // The progress dialog cannot be cancelled by the user, so it stays up until a listener
        // below dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(BankActivity.this, "لطفا منتظر بمانید...",
                "در حال لود کردن داده ها...", false, false);

        // Each id comes from the map whose key equals the spinner's selected position, so the maps
        // and spinners must stay in step; rebinding a spinner without its map would send
        // mismatched ids.
        String urlString = FEED_URL + "?stid=" + valuest.get(statespinner.getSelectedItemPosition())[KEY_VALUE_ID]
                + "&cityid=" + values.get(cityspinner.getSelectedItemPosition())[KEY_VALUE_ID]
                + "&groupid=" + valueg.get(groupspinner.getSelectedItemPosition())[KEY_VALUE_ID]
                + "&subgroupid=" + valuesu.get(subgroupspinner.getSelectedItemPosition())[KEY_VALUE_ID];
        System.out.println("his url :" + urlString);

        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response == null) {
                    Toast.makeText(getApplicationContext(), "داده ای پیدا نشد لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The converted list replaces the grid contents in place, so the adapter sees the
                // change after notifyDataSetChanged.
                List<Bank> items = Utils.jsonArrayToImage(response);

                // Clear the adapter of previous data
                mGridData.clear();
                mGridData.addAll(items);
                mGridAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "خطا: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "خطا: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };

        JsonArrayRequest request = new JsonArrayRequest(urlString, listener, errorListener);
        Init.getInstance().addToRequestQueue(request);

    }

    /**
     * Every action lambda captures position and reads mGridData when clicked, so the dialog shows
     * whichever Bank occupies that index at click time.
     */
    private void Opendialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View viewlayout = getLayoutInflater().inflate(R.layout.bank_item, null);
        builder.setView(viewlayout);


        TextView title = viewlayout.findViewById(R.id.title);
        TextView city_group = viewlayout.findViewById(R.id.city_group);

        ImageView image = viewlayout.findViewById(R.id.image);
        CheckBox like = viewlayout.findViewById(R.id.like);
        ImageButton close = viewlayout.findViewById(R.id.close);
        del = viewlayout.findViewById(R.id.del);
        ImageButton download = viewlayout.findViewById(R.id.download);

        download.setOnClickListener(v -> {
            Date date = new Date();
            // The random digits are string-concatenated onto the millisecond count, not added, so
            // "1000" + "4821" parses to 10004821; the result is formatted into the file name.
            date.setTime(Long.parseLong(System.currentTimeMillis() + randomInteger(4)));
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(date);
            Uri uri = Uri.parse(mGridData.get(position).getQrimage());
            // Only http or https image links are handed to DownloadManager; any other scheme makes
            // the click do nothing.
            if (!isWebUri(uri)) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
            // The file lands under Pictures/IPSP with the timestamp name and a .jpg suffix
            // whatever the source format.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "IPSP/" + fileName + ".jpg");
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(getApplicationContext(), "در حال دانلود ipsp...", Toast.LENGTH_LONG).show();

        });

        title.setText(mGridData.get(position).getTitle());
        title.setOnClickListener(v -> startActivity(new Intent(this, BankDetail.class)));
        city_group.setText(mGridData.get(position).getCity() + " " + mGridData.get(position).getType());

        System.out.println("title:" + mGridData.get(position).getTitle());
        System.out.println("cities:" + mGridData.get(position).getTitle());
        System.out.println("cats:" + mGridData.get(position).getType());
        Picasso.with(this)
                .load(mGridData.get(position).getQrimage())
                .fit()
                .into(image);
        image.setOnClickListener(v -> {
            Uri linkUri = Uri.parse(mGridData.get(position).getLink());
            // Only http or https links are opened in a browser; other schemes are ignored.
            if (!isWebUri(linkUri)) {
                return;
            }
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW, linkUri);
            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(viewIntent);
        });


        System.out.println(mGridData.get(position).getQrimage());

        like.setButtonDrawable(R.drawable.ic_like_border);

        like.setOnClickListener(v -> {
            // The URL carries the stored mobile number; when none is stored, string concatenation
            // inserts the text "null".
            likeurl = "http://ws.10a.ir/like.aspx?mobile=" + getmobile() + "&id=" + mGridData.get(position).getId();
            // The created DeleteList is kept in deleteList, the field afterDelete checks through
            // isDeleted().
            deleteList = new DeleteList(() -> null, likeurl);
            System.out.println("like url :" + likeurl);
            Log.d("like url", likeurl);

        });


        ImageButton btnTelegram = viewlayout.findViewById(R.id.telegram);

        btnTelegram.setOnClickListener(v -> {
            // The bank's link is passed as msg2, which sharetelegram puts in the text extra; msg1
            // and msg3 are passed unused.
            sharetelegram(msg1, mGridData.get(position).getLink(), msg3);
        });

        ImageButton btnWhatsApp = viewlayout.findViewById(R.id.whatsapp);
        btnWhatsApp.setOnClickListener(view -> sharewhatsapp(msg1, msg2, msg3, position));

        ImageButton btnMessage = viewlayout.findViewById(R.id.message);

        btnMessage.setOnClickListener(v -> sharesms(position));


        ImageButton btnGmail = viewlayout.findViewById(R.id.gmail);


        btnGmail.setOnClickListener(v -> sharegmail(msg1, msg2, msg3, position));


        // The dialog is created before the close listener is set because the lambda needs the
        // dialog instance to dismiss it.
        AlertDialog dialog = builder.create();
        close.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * Updates the grid only when a DeleteList exists and reports success; otherwise it shows the
     * error toast.
     */
    private void afterDelete(int position) {

        if (deleteList != null && deleteList.isDeleted()) {
            mGridData.remove(mGridData.get(position).getId());
            mGridAdapter.notifyDataSetChanged();
            Toast.makeText(Init.G.getContext(), "ok shod", Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(Init.G.getContext(), "خطایی رخ داد", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Opens the messaging app through a VIEW intent with the SMS MIME type, pre-filling the body
     * with the bank's link.
     */
    private void sharesms(int position) {

        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW);
        viewIntent.putExtra("sms_body", matn);
        viewIntent.setType("vnd.android-dir/mms-sms");
        startActivity(viewIntent);

    }

    /**
     * Sends the link as plain text to WhatsApp only; when that package is not installed the method
     * does nothing.
     */
    private void sharewhatsapp(String msg1, String msg2, String msg3, int position) {
        boolean installed = isAppAvailable("com.whatsapp");
        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);
        if (installed) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(msg1, "عنوان");
            intent.putExtra(Intent.EXTRA_TEXT, matn);
            intent.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(intent, msg3));
        }
    }

    /**
     * Targets the Gmail package directly without checking that it is installed first.
     */
    private void sharegmail(String msg1, String msg2, String msg3, int position) {


        matn = mGridData.get(position).getLink();
        System.out.println("matn is :" + matn);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(msg1, "عنوان");
        intent.putExtra(Intent.EXTRA_TEXT, matn);
        intent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(intent, msg3));
    }

    /**
     * Only msg2 is used, as the shared text; the chooser is limited to the Telegram package, and a
     * toast reports whether the app was found.
     */
    public void sharetelegram(String msg1, String msg2, String msg3) {
        boolean telInstalled = isAppAvailable("org.telegram.messenger");

        Uri imageUri = Uri.parse("https://t.me");
        if (telInstalled) {

            Intent textShareIntent = new Intent(android.content.Intent.ACTION_SEND, imageUri);
            textShareIntent.setType("text/plain");
            textShareIntent.setPackage("org.telegram.messenger");
            textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg2);
            startActivity(Intent.createChooser(textShareIntent, "Share with"));
            Toast.makeText(getApplicationContext(), "Telegram Installed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Telegram not Installed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Scheme comparison ignores case, so "HTTPS" passes; a null Uri, a Uri without a scheme, or
     * one like "ftp" returns false.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Detection relies on getPackageInfo throwing NameNotFoundException for a package that is not
     * installed.
     */
    private boolean isAppAvailable(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, only by its single button, whose
     * handler does nothing beyond closing it.
     */
    private void alertbox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BankActivity.this);
        builder.setCancelable(false);
        builder.setMessage("درخواست شما با موفقیت حذف شد.");
        builder.setPositiveButton("باشه!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Produces a number with exactly length digits; for length 4 the bound is 1000*9-1 = 8999, so
     * the result is 1000 through 9998. Length below 1 yields "0".
     */
    public static String randomInteger(int length) {
        int total = 0;

        if (length < 1) total = 0;
        else {
            Random rand = new Random();
            total = rand.nextInt((int) Math.pow(10, length - 1) * 9 - 1) + (int) Math.pow(10, length - 1);
        }
        return String.valueOf(total);
    }


    private void changeStatusBarColor() {
        // setStatusBarColor exists only from Lollipop onward, so older devices keep the default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
