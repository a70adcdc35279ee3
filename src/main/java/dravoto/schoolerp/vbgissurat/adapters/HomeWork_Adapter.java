/*
 * Fills homework table rows from three parallel lists: subject, title and description, with a
 * 1-based serial column in front. Column widths are worked out again on each bind from the screen
 * width: 25dp for the serial, 125dp for the subject, and the remaining pixels split evenly between
 * title and description. Even and odd rows get different background colours. The lists live in
 * static fields, so building a new adapter swaps the data under every live instance. getCount
 * reads only the subject list, so the other two lists must be at least as long.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class HomeWork_Adapter extends BaseAdapter {


    /**
     * Static, so these references are shared by all instances and replaced by the latest
     * constructor call.
     */
    private static ArrayList dSubjectName, dTitle, dDescription ;

    private static LayoutInflater inflater = null;
    private Activity dactivity;


    public HomeWork_Adapter(Activity a, ArrayList dSubject_name, ArrayList dtitle, ArrayList dDescription1) {
        dactivity = a;
        dSubjectName=dSubject_name;
        dTitle=dtitle;
        dDescription=dDescription1;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return dSubjectName.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the row's data; callers must index the lists
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // The brace-less if covers only the inflate call; everything after it runs for both new
        // and recycled rows.
        if (convertView == null)

            vi = inflater.inflate(R.layout.listview_homework, null);
        // Loads "shruti.ttf" from the root of assets on every bind, a different path from the food
        // menu's fonts folder.
        Typeface font = Typeface.createFromAsset(dactivity.getAssets(), "shruti.ttf");

        TextView txtSrnum=(TextView) vi.findViewById(R.id.txtSrNo);
        TextView txtChpname=(TextView)vi.findViewById(R.id.txtChpName);
        TextView txtTopic=(TextView)vi.findViewById(R.id.txtTopic);
        TextView txtDate=(TextView)vi.findViewById(R.id.txtDate);



        Display display = dactivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); //Get current width of Screen
        int sr_no = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics());
        int Subject = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics());
        txtSrnum.setLayoutParams(new LinearLayout.LayoutParams(sr_no, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtChpname.setLayoutParams(new LinearLayout.LayoutParams(Subject, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Example: a 1080px-wide screen at density 3 gives sr_no 75 and Subject 375, leaving 630,
        // so each of the last two columns gets 315. Integer division drops any odd pixel.
        int total_col=width-(sr_no+Subject); //Find total width of remaining 2 columns
        total_col=total_col/2;
        txtTopic.setLayoutParams(new LinearLayout.LayoutParams(total_col, LinearLayout.LayoutParams.WRAP_CONTENT)); // Set Layout width according to ratio of 1:1
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(total_col, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Serial numbers start at 1 for position 0.
        txtSrnum.setText(String.valueOf(position+1));
        txtChpname.setText(dSubjectName.get(position).toString());
        txtChpname.setTypeface(font);
        txtTopic.setText(dTitle.get(position).toString());
        txtTopic.setTypeface(font);
        txtDate.setText(dDescription.get(position).toString());


        // Even rows set black text on the "second" colour. Odd rows set only the "first"
        // background, so their text colour stays as the layout or the recycled row left it.
        if (position % 2 == 0) {

            txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtChpname.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtTopic.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
            System.out.println("In Color WHITE");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));


        } else {

            System.out.println("In Color GRAY");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
        }
        return vi;
    }

}
