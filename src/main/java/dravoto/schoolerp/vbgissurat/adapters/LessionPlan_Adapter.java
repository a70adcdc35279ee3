/*
 * Fills lesson-plan rows from three parallel lists, chapter, topic and date, with a 1-based serial
 * column. Unlike the other table adapters, widths here are raw pixels, not dp: the serial gets 25,
 * the date gets 125, and chapter and topic split what is left of the screen width. Only the first
 * two positions get explicit colours. Data lists are static and shared across instances, and
 * getCount reads only the chapter list.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class LessionPlan_Adapter extends BaseAdapter {

    private static ArrayList dChapterName, dTopicName, dDate ;

    private static LayoutInflater inflater = null;
    private Activity dactivity;


    public LessionPlan_Adapter(Activity a, ArrayList dchpname, ArrayList dtopicname ,ArrayList ddate) {
        dactivity = a;
        dChapterName=dchpname;
        dTopicName=dtopicname;
        dDate=ddate;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return dChapterName.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null)

            vi = inflater.inflate(R.layout.listview_lessionplan, null);
        // The font is loaded from the assets root again on every bind.
        Typeface font = Typeface.createFromAsset(dactivity.getAssets(), "shruti.ttf");

        TextView txtSrnum=(TextView) vi.findViewById(R.id.txtSrNo);
        TextView txtChpname=(TextView)vi.findViewById(R.id.txtChpName);
        TextView txtTopic=(TextView)vi.findViewById(R.id.txtTopic);
        TextView txtDate=(TextView)vi.findViewById(R.id.txtDate);


        // Get Screen width
        Display display = dactivity.getWindowManager().getDefaultDisplay();
        int Width = display.getWidth(), Height = display.getHeight();
        txtSrnum.setLayoutParams(new LinearLayout.LayoutParams(25, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 150 is the 25px serial plus the 125px date column. For example, width 1080 gives (1080 -
        // 150) / 2 = 465 each, so 25 + 465 + 465 + 125 = 1080.
        int sizeOther = (Width - 150) / 2; // according to screen size and
        // defined view size
        txtChpname.setLayoutParams(new LinearLayout.LayoutParams(sizeOther, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtTopic.setLayoutParams(new LinearLayout.LayoutParams(sizeOther, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(125, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtSrnum.setText(String.valueOf(position+1));
        txtChpname.setText(dChapterName.get(position).toString());
        txtChpname.setTypeface(font);
        txtTopic.setText(dTopicName.get(position).toString());
        txtTopic.setTypeface(font);
        txtDate.setText(dDate.get(position).toString());

        // Colours depend on absolute position, not parity. Row 0 gets black text on "second", row
        // 1 gets the "first" background, and later rows keep whatever colours the layout or
        // recycled view had.
        if(position==0)
        {
            txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtChpname.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtTopic.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
            System.out.println("In Color WHITE");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));


       } else if(position==1)
        {

            System.out.println("In Color GRAY");
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
        }


        return vi;
    }
}
