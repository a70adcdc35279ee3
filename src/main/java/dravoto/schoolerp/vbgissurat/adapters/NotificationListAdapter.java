/*
 * Binds two parallel string lists, descriptions and dates, into list rows that show a 1-based
 * serial number, the description in a font loaded from the app assets, and the date. getView
 * inflates a row only when none is recycled, then sets pixel widths on the three text views from
 * the screen width, fills them and returns the row. Both lists are read at the same position, so
 * they must be the same length; getCount uses the description list's size, so a shorter date list
 * throws at the missing index.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {

    private Activity dactivity;
    /**
     * Static, so these lists are shared by every instance; constructing another adapter rebinds
     * them for all adapters of this class.
     */
    private static ArrayList dDescription, dDate;
    private static LayoutInflater inflater = null;

    public NotificationListAdapter(Activity a, ArrayList<String> description, ArrayList<String> date) {
        dactivity = a;
        dDescription = description;
        dDate = date;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dDescription.size();
    }

    /**
     * The item is just the position boxed as an Integer, not the row's data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null){
            vi = inflater.inflate(R.layout.activity_notificaton_list_item, null);
        }

        Typeface tfface = Typeface.createFromAsset(dactivity.getAssets(), "fonts/shruti_0.ttf");

        TextView txtSrNo = (TextView) vi.findViewById(R.id.txtSrNo);
        TextView txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
        TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);

        int dwidth = dactivity.getWindowManager().getDefaultDisplay().getWidth();
        int srNoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics());
        int dateWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics());

        txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(srNoWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Widths are in pixels: at density 3 on a 1080-pixel display, srNoWidth is 75 and remain
        // is (1080 - 150) / 2 = 465, used for both description and date.
        int remain = (dwidth - (srNoWidth * 2)) / 2;
        txtDescription.setLayoutParams(new LinearLayout.LayoutParams(remain, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(remain, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtSrNo.setText(String.valueOf(position + 1));
        txtDescription.setText(dDescription.get(position).toString());
        txtDescription.setTypeface(tfface);
        txtDate.setText(dDate.get(position).toString());

        return vi;
    }
}
