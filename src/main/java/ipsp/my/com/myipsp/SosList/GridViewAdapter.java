/*
 * Shows Bank entries in the shared QR grid, captioned by title and pictured by the qrimage
 * address.
 */
package ipsp.my.com.myipsp.SosList;

import android.content.Context;

import ipsp.my.com.myipsp.General.QrGridAdapter;
import ipsp.my.com.myipsp.Model.Bank;

import java.util.ArrayList;

public class GridViewAdapter extends QrGridAdapter<Bank> {

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<Bank> data) {
        super(context, layoutResourceId, data, Bank::getTitle, Bank::getQrimage);
    }
}
