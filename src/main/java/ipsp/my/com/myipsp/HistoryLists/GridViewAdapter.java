/*
 * Shows history entries in the shared QR grid, captioned by each entry's title and pictured by its
 * qrimage address.
 */
package ipsp.my.com.myipsp.HistoryLists;

import android.content.Context;

import ipsp.my.com.myipsp.General.QrGridAdapter;
import ipsp.my.com.myipsp.Model.His;

import java.util.ArrayList;

public class GridViewAdapter extends QrGridAdapter<His> {

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<His> data) {
        super(context, layoutResourceId, data, His::getTitle, His::getQrimage);
    }
}
