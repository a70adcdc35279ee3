/*
 * Shows one list row per period entry, taking subject, HTML description and date from parallel
 * lists by position and prefixing a 1-based serial number. Each getView call reuses or inflates
 * the row, loads a font from the assets, assigns pixel widths from the screen width, fills the
 * texts and colors the row by position parity. The row count comes from the subject list, so the
 * description and date lists must be at least that long; the period number, image and submitter
 * lists are stored but not read here.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class PeriodDetails_Adapter extends BaseAdapter {

    private Activity dactivity;
    /**
     * Static, so every instance shares these lists and the latest constructor call replaces them
     * for all.
     */
    private static ArrayList period_no,period_subject_name,period_description,period_image,submitted_by,period_date;
    private static LayoutInflater inflater = null;


    /**
     * The lists are raw; elements are shown through toString, so any element type can be
     * displayed.
     */
    public PeriodDetails_Adapter(Activity a, ArrayList p_no,ArrayList p_subject_name,ArrayList p_description,ArrayList p_img,ArrayList s_by,ArrayList p_date) {
        dactivity = a;
        period_no=p_no;
        period_subject_name=p_subject_name;
        period_description=p_description;
        period_image=p_img;
        submitted_by=s_by;
        period_date=p_date;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return period_subject_name.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listview_leavereport, null);
        }
        // The font is created from the assets on every bind.
        Typeface tfface = Typeface.createFromAsset(dactivity.getAssets(), "shruti.ttf");
        TextView txtSrNo = (TextView) vi.findViewById(R.id.txtSrNo);
        TextView txtPeriodSubject=(TextView) vi.findViewById(R.id.txttitle);
        TextView txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
        TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);

        int dwidth = dactivity.getWindowManager().getDefaultDisplay().getWidth();
        int srNoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics());
        int subjectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics());

        txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(srNoWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtPeriodSubject.setLayoutParams(new LinearLayout.LayoutParams(subjectWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Serial number and subject get fixed 25 and 125 dp, and the rest is split evenly between
        // description and date. At density 2 on a 720-pixel display: 50 + 250 = 300, so each gets
        // (720 - 300) / 2 = 210 pixels.
        int remain = (dwidth - (srNoWidth + subjectWidth)) / 2;
        txtDescription.setLayoutParams(new LinearLayout.LayoutParams(remain, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(remain, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtSrNo.setText(String.valueOf(position + 1));
        txtPeriodSubject.setText(period_subject_name.get(position).toString());
        txtPeriodSubject.setTypeface(tfface);
        // The description is parsed as HTML, so markup in it renders as styled text rather than
        // literal tags.
        txtDescription.setText(Html.fromHtml(period_description.get(position).toString()));
        txtDescription.setTypeface(tfface);
        txtDate.setText(period_date.get(position).toString());

        // Even positions (0, 2, 4 ...) get black text on the second color; odd positions only set
        // the first color as background and leave the text colors as the view already has them.
        if(position%2==0) {
            txtSrNo.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtPeriodSubject.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtDescription.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
            System.out.println("In Color WHITE");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
        }
        else {
            System.out.println("In Color GRAY");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
        }
        return vi;
    }
}
