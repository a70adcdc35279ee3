/*
 * Lists leave requests from four parallel lists: title, description, date and an integer status,
 * with a 1-based serial column. Widths are worked out on each bind: 25dp serial, 125dp title, and
 * the rest of the screen width split evenly between description and date. The status picks the row
 * colours: 2 gives white text on "redtrans", 1 sets only the "first" background, and 0 gives black
 * text on "second". Any other status changes no colour and keeps what the recycled row had. All
 * data lists are static, so a new adapter replaces the data for every instance.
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

public class LeaveReport_Adapter extends BaseAdapter
{

	private static ArrayList dDate, dTitle, dDescription;
	/**
	 * Holds boxed Integers; comparing them with == against int literals unboxes them, so a null
	 * element throws NullPointerException.
	 */
	private static ArrayList<Integer> dStatus;
		private static LayoutInflater inflater = null;
		private Activity dactivity;
		
		
		public LeaveReport_Adapter(Activity a, ArrayList dtitle, ArrayList ddescription ,ArrayList ddate,ArrayList dstatus) {
			dactivity = a;
			dTitle=dtitle;
			dDescription=ddescription;
			dDate=ddate;
               dStatus=dstatus;
			inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			
			// The row count comes from the title list, so the description, date and status lists
			// must be at least as long.
			return dTitle.size();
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
		 
		// Without braces this if guards only the inflate; the lookups and binding below run for
		// every row.
		if (convertView == null)

		vi = inflater.inflate(R.layout.listview_leavereport, null);
		Typeface font = Typeface.createFromAsset(dactivity.getAssets(), "shruti.ttf");

           TextView txtSrnum=(TextView) vi.findViewById(R.id.txtSrNo);
           TextView txttitle=(TextView)vi.findViewById(R.id.txttitle);
           TextView txtDescription=(TextView)vi.findViewById(R.id.txtDescription);
           TextView txtDate=(TextView)vi.findViewById(R.id.txtDate);

        Display display = dactivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); //Get current width of Screen
        int sr_no = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics());
        int title_col = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics());
        txtSrnum.setLayoutParams(new LinearLayout.LayoutParams(sr_no, LinearLayout.LayoutParams.WRAP_CONTENT));
        txttitle.setLayoutParams(new LinearLayout.LayoutParams(title_col, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Example: 1080px at density 3 leaves 1080 - (75 + 375) = 630, so description and date get
        // 315 each.
        int total_col=width-(sr_no+title_col); //Find total width of remaining 2 columns
               total_col=total_col/2;
        txtDescription.setLayoutParams(new LinearLayout.LayoutParams(total_col, LinearLayout.LayoutParams.WRAP_CONTENT)); // Set Layout width according to ratio of 1:1
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(total_col, LinearLayout.LayoutParams.WRAP_CONTENT));

            txtSrnum.setText(String.valueOf(position+1));
            txttitle.setText(dTitle.get(position).toString());
             txttitle.setTypeface(font);
            txtDescription.setText(dDescription.get(position).toString());
             txtDescription.setTypeface(font);
            txtDate.setText(dDate.get(position).toString());


            // Status 2 has the only white-text branch; its red-tinted background is set after the
            // text colours.
            if(dStatus.get(position) == 2)
            {
                txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.white));
                txttitle.setTextColor(dactivity.getResources().getColor(R.color.white));
                txtDescription.setTextColor(dactivity.getResources().getColor(R.color.white));
                txtDate.setTextColor(dactivity.getResources().getColor(R.color.white));
            vi.setBackgroundColor(dactivity.getResources().getColor(R.color.redtrans));
        }
           else if(dStatus.get(position)==1)

            {
               // Status 1 changes only the background, leaving text colours from the layout or the
               // recycled row.
               vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
           }

             else if (dStatus.get(position)==0)
                {
                // Status 0 resets every column to black, which undoes white text left on a row
                // recycled from a status-2 row.
                txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.Black));
                txttitle.setTextColor(dactivity.getResources().getColor(R.color.Black));
                txtDescription.setTextColor(dactivity.getResources().getColor(R.color.Black));
                txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
                System.out.println("In Color WHITE");
                vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
				}

			return vi;

	}

}
