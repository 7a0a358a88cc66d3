/*
 * Binds BankDetails records into RecyclerView rows and gives each row its actions: open the
 * record's link, download its image, like it through a web call, and share its link by Telegram,
 * WhatsApp, SMS or Gmail. The adapter keeps the full list and a filtered view. Row counts, binding
 * and every click handler index into contactListFiltered, which getFilter replaces after matching
 * on title or link and then calls notifyDataSetChanged. Handlers are attached in onBindViewHolder
 * with the position captured at bind time, so they act on whatever record sits at that index of
 * the current filtered list. Taps on a whole row go out through EstateAdapterListener.
 */
package ipsp.my.com.myipsp.BankDet;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.luseen.autolinklibrary.AutoLinkTextView;
import com.squareup.picasso.Picasso;

import ipsp.my.com.myipsp.HistoryLists.DeleteList;
import ipsp.my.com.myipsp.Model.BankDetails;
import ipsp.my.com.myipsp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BdetailAdapter extends RecyclerView.Adapter<BdetailAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * Full record list. The filter always searches this list, never the filtered one.
     */
    private List<BankDetails> contactList;
    /**
     * Records currently shown. It starts as the same list object as contactList and is replaced
     * only by publishResults.
     */
    private List<BankDetails> contactListFiltered;
    private EstateAdapterListener listener;
    private String likeurl;
    private DeleteList deleteList;
    private String myurl ;
    /**
     * msg1 holds the key name of EXTRA_SUBJECT and is passed to the share methods as the extra
     * key. matn holds the link most recently shared.
     */
    String msg1 = Intent.EXTRA_SUBJECT,msg2,msg3,matn;

    /**
     * Both list fields refer to the caller's list object, so no filter is applied until getFilter
     * runs.
     */
    public BdetailAdapter(Context context, List<BankDetails> contactList, EstateAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        this.contactListFiltered = contactList;


    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_detail_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Reads the phone number saved under "mobile" in the private "myprefs" store. It returns null
     * when none was saved.
     */
    private String getmobile(){
        SharedPreferences spref = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        return spref.getString("mobile", null);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
        // Binding reads from the filtered list, so position means the index within what is
        // currently shown.
        BankDetails contact = contactListFiltered.get(position);
        setonlike(holder,position);
        setondownload(holder,position);
        shareonclick(holder,String.valueOf(position));

        holder.date.setText(contact.getState());
        holder.title.setText(contact.getTitle());
        holder.city.setText(contact.getCity());
        holder.group.setText(contact.getGroup());
        Picasso.with(context).load(contact.getImage()).fit().into(holder.image);
        System.out.println(contact.getImage());

        // Tapping the picture hands the record's link to any app that handles ACTION_VIEW for that
        // URI.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  v) {
                Intent intent = new Intent(Intent.ACTION_VIEW
                        ,Uri.parse(contact.getLink()));
                context.startActivity(intent);
            }
        });
        // Reset to the empty heart first, because a recycled holder may still show the filled
        // heart of an earlier row. A status other than "1" or "0" keeps this reset.
        holder.like.setButtonDrawable(R.drawable.ic_like_border);
        if(contact.getStatus().equals("1")){
            System.out.println("status"+contact.getStatus());
            holder.like.setButtonDrawable(R.drawable.ic_like_svg);
        }else if(contact.getStatus().equals("0")){
            holder.like.setButtonDrawable(R.drawable.ic_like_border);
        }
    }

    /**
     * The position arrives as text, and each share method parses it back into an index into
     * contactListFiltered.
     */
    public void shareonclick(MyViewHolder holder, String position) {

        holder.share.setOnClickListener(v -> {




            sharedialog(position);
        });
    }

    /**
     * Builds a dialog with one icon per share channel. Choosing a channel does not close the
     * dialog; only btn_yes dismisses it.
     */
    private void sharedialog(String position) {
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        View v=LayoutInflater.from(context).inflate(R.layout.sharedialog,null);
        builder.setView(v);
        final Button yesbtn=v.findViewById(R.id.btn_yes);
        final ImageButton telegram=v.findViewById(R.id.telegram);
        // Telegram receives the record's link as the shared text.
        telegram.setOnClickListener(view -> {
            sharetelegram(msg1,contactListFiltered.get(Integer.parseInt(position)).getLink(), msg3);
        });
        final ImageButton whatsapp=v.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(view -> {

            sharewhatsapp(msg1,msg2,msg3,position);
        });
        final ImageButton message=v.findViewById(R.id.message);
        message.setOnClickListener(view -> {

            sharesms(position);
        });

        final ImageButton gmail=v.findViewById(R.id.gmail);
        gmail.setOnClickListener(view -> {

            sharegmail(msg1,msg2,msg3,position);
        });




        final AlertDialog dialog =builder.create();

        yesbtn.setOnClickListener(view -> {
            dialog.dismiss();

        });

        dialog .show();
    }



    /**
     * Queues the record's image URL with the system DownloadManager, which transfers the file in
     * the background.
     */
    private void setondownload(MyViewHolder holder,int position) {
        holder.download.setOnClickListener(v -> {
            Date now = new Date();
            now.setTime(Long.parseLong(System.currentTimeMillis() + randomInteger(4)));
            SimpleDateFormat dateformat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss_SSS", Locale.US);
            // The file name follows the pattern yyyyMMdd_HHmmss_SSS, built from the adjusted
            // timestamp above.
            String fileName = dateformat.format(now);

            Uri downloadUri = Uri.parse(contactListFiltered.get(position).getImage());
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved as Pictures/IPSP/<name>.jpg, and a notification stays visible
            // after the download completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "IPSP/" + fileName+".jpg");
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(context, "در حال دانلود ipsp...", Toast.LENGTH_LONG).show();



        });
    }

    /**
     * Each tap builds a like URL for the record and hands it, together with a callback, to
     * DeleteList.
     */
    private void setonlike(MyViewHolder holder,final  int position) {
        holder.like.setOnClickListener(v -> {
            // The URL carries the saved mobile number and the record id. If no number was saved,
            // Java string concatenation inserts the text "null".
            likeurl="http://ws.service.example/like.aspx?mobile="+getmobile()+"&id="+contactListFiltered.get(position).getId();

            // The callback runs afterlike on this holder. It returns null only to satisfy the
            // callback's return type.
            deleteList =new DeleteList(() -> {
                afterlike(holder,position);

                return null;
            },likeurl);

            System.out.println("like url :"+likeurl);
            Log.d("like url", likeurl);
        });

    }

    /**
     * Checks the in-memory status captured when the list was loaded; nothing here reads the like
     * response. The button is activated only when that status is "1".
     */
    private void afterlike (MyViewHolder holder, int position) {

        if(contactListFiltered.get(position).getStatus().equals("1")){


            holder.like.setActivated(true);

        }

    }

    /**
     * Opens the messaging app through ACTION_VIEW with the SMS MIME type, prefilling sms_body with
     * the record's link.
     */
    private void sharesms(String position ) {
        matn =contactListFiltered.get(Integer.parseInt(position)).getLink();
        System.out.println("matn is :"+ matn);
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body",matn);
        smsIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(smsIntent);
    }

    /**
     * Sends the link with a fixed title text under subjectKey and restricts the intent to the
     * WhatsApp package. When WhatsApp is not installed, nothing happens.
     */
    private void sharewhatsapp(String subjectKey, String text, String chooserTitle,String position) {
        boolean isWhatsappInstalled = isAppAvailable("com.whatsapp");
        matn =contactListFiltered.get(Integer.parseInt(position)).getLink();
        System.out.println("matn is :"+ matn);
        if (isWhatsappInstalled) {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.putExtra(subjectKey,"عنوان");
            waIntent.putExtra(Intent.EXTRA_TEXT, matn);
            waIntent.setPackage("com.whatsapp");
            context.startActivity(Intent.createChooser(waIntent,chooserTitle));
        }
    }
    /**
     * Same payload as the WhatsApp share, restricted to the Gmail package. No install check is
     * made first.
     */
    private void sharegmail(String subjectKey, String text, String chooserTitle,String position) {
        matn =contactListFiltered.get(Integer.parseInt(position)).getLink();
        System.out.println("matn is :"+ matn);

            Intent gmIntent = new Intent(Intent.ACTION_SEND);
            gmIntent.setType("text/plain");
            gmIntent.putExtra(subjectKey,"عنوان");
        gmIntent.putExtra(Intent.EXTRA_TEXT, matn);
            gmIntent.setPackage("com.google.android.gm");
            context.startActivity(Intent.createChooser(gmIntent,chooserTitle));

    }

    /**
     * Shares the given text with the Telegram package through a chooser. A toast reports whether
     * Telegram was found, and it appears after the chooser is launched.
     */
    public void sharetelegram(String subjectKey,String text,String chooserTitle){
        boolean isTelegramInstalled = isAppAvailable("org.telegram.messenger");
        Uri imageUri = Uri.parse("https://t.me");
        if (isTelegramInstalled){

            Intent telegram = new Intent(Intent.ACTION_SEND, imageUri);
            telegram.setType("text/plain");
            telegram.setPackage("org.telegram.messenger");
            telegram.putExtra(Intent.EXTRA_TEXT,text);


            context.startActivity(Intent.createChooser(telegram, "Share with"));

            Toast.makeText(context, "Telegram Installed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Telegram not Installed", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * An app counts as installed when the package manager can resolve its package info.
     * NameNotFoundException maps to false.
     */
    private boolean isAppAvailable(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns an n-digit random number as text. For n = 4: max = 1000 * 9 - 1 = 8999 and min =
     * 1000, so nextInt(8999) + 1000 gives 1000 to 9998. When n is below 1, it returns "0".
     */
    public static String randomInteger(int n) {
        int i;
        if (n < 1) {
            i = 0;
        } else {
            Random rand = new Random();
            int max = (int) Math.pow(10, n - 1) * 9 - 1;
            int min = (int) Math.pow(10, n - 1);
            i = rand.nextInt(max) + min;
        }
        return String.valueOf(i);
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    /**
     * Each call returns a new Filter whose work runs through performFiltering and publishResults.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list itself, not a copy.
                String charString = charSequence.toString();
                List<BankDetails> filtered;
                if (charString.isEmpty()) {
                    filtered = contactList;
                } else {
                    List<BankDetails> filteredList = new ArrayList<>();
                    // The title is lowercased on both sides, but the link test uses the raw query,
                    // so it is case-sensitive. For example, "ABC" matches the title "abc bank" but
                    // not a link that contains only "abc".
                    for (BankDetails row : contactList) {

                        // match on title (case-insensitive) or link
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getLink().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list. notifyDataSetChanged then rebinds every row, so click
                // handlers capture the new positions.
                contactListFiltered = (ArrayList<BankDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callback for whole-row taps; it receives the tapped record from the filtered list.
     */
    public interface EstateAdapterListener {
        void onContactSelected(BankDetails contact);
    }
    /**
     * Caches the row's views once per inflated row. The link field is never looked up here.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView title,date,group,city;
        CheckBox like;
        ImageButton download,share;
        ImageView image;
        AutoLinkTextView link;


        public MyViewHolder(View view) {
            super(view);
            share=view.findViewById(R.id.btn_share);
            download=view.findViewById(R.id.btn_dl);
            like=view.findViewById(R.id.like);
            date=view.findViewById(R.id.visit);
            title=view.findViewById(R.id.title);
            city=view.findViewById(R.id.state);
            group=view.findViewById(R.id.group);
            image=view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so it reflects the row's current
                    // place in the list.
                    listener.onContactSelected(contactListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }
}
