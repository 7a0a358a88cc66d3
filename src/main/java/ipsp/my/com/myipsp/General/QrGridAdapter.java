/*
 * Generic ArrayAdapter that renders each item in a grid cell through two caller-supplied
 * functions. One yields the text for the title view, and the other yields the address that Picasso
 * loads into the image view. The layout given to the constructor must contain views with the ids
 * grid_item_title and grid_item_image.
 */
package ipsp.my.com.myipsp.General;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ipsp.my.com.myipsp.R;

import java.util.ArrayList;
import java.util.function.Function;

/** A grid of items, each shown by its title and its QR image. */
public class QrGridAdapter<T> extends ArrayAdapter<T> {

    private final int layoutResourceId;
    private final Function<T, String> title;
    private final Function<T, String> qrimage;

    public QrGridAdapter(Context context, int layoutResourceId, ArrayList<T> data,
                         Function<T, String> title, Function<T, String> qrimage) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.title = title;
        this.qrimage = qrimage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; both views are rebound below, so no stale title
        // or image stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        T item = getItem(position);
        ((TextView) row.findViewById(R.id.grid_item_title)).setText(title.apply(item));
        Picasso.with(getContext()).load(qrimage.apply(item)).into((ImageView) row.findViewById(R.id.grid_item_image));
        return row;
    }
}
