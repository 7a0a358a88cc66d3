/*
 * Shows one bank-detail record list for the item id that another screen saved under the "position"
 * key in the "myprefs" preferences; the grid click in FavMyIpsp is one writer of that key.
 * onCreate binds a RecyclerView to an adapter over a list, and fetchContacts asks the server for
 * the record through the shared Init request queue. The response callback refills the list and
 * notifies the adapter. The status bar is styled on the way in, and the colour set by the last
 * call wins.
 */
package ipsp.my.com.myipsp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import ipsp.my.com.myipsp.BankDet.BdetailAdapter;
import ipsp.my.com.myipsp.BankDet.Utils;
import ipsp.my.com.myipsp.General.Init;
import ipsp.my.com.myipsp.Model.BankDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Is its own adapter listener, so the adapter can report item taps back here through
 * onContactSelected.
 */
public class BankDetail extends AppCompatActivity implements BdetailAdapter.EstateAdapterListener {
    public static final String DATA_URL = "http://ws.ipsp.example/bankdetail.aspx";
    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    ImageButton back;
    List<BankDetails> contactList;
    private BdetailAdapter mAdapter;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_detail);
        back = findViewById(R.id.back);
        // Toolbar back button behaves like the system back key.
        back.setOnClickListener(view -> onBackPressed());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbarbankdet);
        recyclerView = findViewById(R.id.recycler_view);
        contactList = new ArrayList<>();
        mAdapter = new BdetailAdapter(this, contactList, this);
        whiteNotificationBar(recyclerView);
        fetchContacts();
        // The fetch callbacks read contactList and mAdapter when the response arrives, after
        // onCreate has returned, so they fill the list and adapter assigned from this line on.
        recyclerView = findViewById(R.id.recycler_view);
        contactList = new ArrayList<>();
        mAdapter = new BdetailAdapter(this, contactList, this);
        whiteNotificationBar(recyclerView);
        // A vertical linear layout with default animations, so refilled rows show as a plain
        // scrolling list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        fetchContacts();
        // Runs after whiteNotificationBar, so on API 23+ the toolbar colour replaces the white set
        // there while the light-status-bar flag stays.
        changeStatusBarColor();
    }
    /**
     * Reads the item id saved by the caller; returns null if nothing was stored.
     */
    private String getposition(){
        return getSharedPreferences("myprefs", MODE_PRIVATE).getString("position",null);
    }

    /**
     * Builds the request URL by appending the saved id, so a missing id turns into the literal
     * text "null" through string concatenation (for id 7, the URL ends with "?id=7").
     */
    private void fetchContacts() {
        System.out.println("his url :" + DATA_URL+"?id="+getposition());
        JsonArrayRequest request = new JsonArrayRequest(
                DATA_URL+"?id="+getposition(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null array means nothing usable came back; the user is told and the
                        // current rows are left as they are.
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch the contacts! Pleas try again.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Utils converts the JSON array into model objects, one per record the
                        // server sent.
                        List<BankDetails> items = Utils.jsonArrayToBD(response);

                        // The adapter was built over this same list object, so it is cleared and
                        // refilled in place rather than replaced, and then told that its data
                        // changed.
                        contactList.clear();
                        contactList.addAll(items);

                        // refreshing recycler view
                        mAdapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures end here; the message is logged and shown briefly, and
                // the list keeps its old contents.
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        );
        // Queued on the app-wide Volley queue from Init, which delivers both listeners on the main
        // thread.
        Init.getInstance().addToRequestQueue(request);
    }


    /**
     * Tapping a row has no effect on this screen.
     */
    @Override
    public void onContactSelected(BankDetails contact) {
    }
    /**
     * On API 23 and later, sets the light-status-bar flag on the given view so the status-bar
     * icons draw dark, and paints the bar white; older versions are left unchanged.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * On API 21 and later, colours the status bar with the toolbar colour; earlier versions keep
     * the theme default.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.toolbar));
        }
    }
}
