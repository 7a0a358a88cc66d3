package ipsp.my.com.myipsp.HistoryLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ipsp.my.com.myipsp.Model.His;
import ipsp.my.com.myipsp.R;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<His> {

    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<His> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        His item = getItem(position);
        ((TextView) row.findViewById(R.id.grid_item_title)).setText(item.getTitle());
        Picasso.with(getContext()).load(item.getQrimage()).into((ImageView) row.findViewById(R.id.grid_item_image));
        return row;
    }
}
