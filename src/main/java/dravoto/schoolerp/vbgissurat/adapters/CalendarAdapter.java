package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

	public static List<String> dayString;
	DateFormat df;
	String curentDateString;
	
	private GregorianCalendar selectedDate;
	
	private Activity activity;
	private View	previousView;
	private Calendar month;
	public static int a_count=0,p_count=0;
	
	int mnthlength;
	String itemvalue;
	int maxWeeknumber;
	int maxP;
	
	public GregorianCalendar pmonth;
	public GregorianCalendar pmonthmaxset;
	
	int calMaxP;
	int lastWeekDay;
	int leftDays;
	int firstDay;
	
	private ArrayList<String> items;
	private ArrayList<String> itemspresent;
	// Dates counted since the counters were last reset, so a redrawn cell is not counted again.
	private HashSet<String> counted = new HashSet<String>();

	/**
	 * monthCalendar is kept as is, not copied, so resetting its day to 1 below also changes the
	 * caller's calendar.
	 */
	public CalendarAdapter(Activity activity, GregorianCalendar monthCalendar) {
	
		dayString = new ArrayList<String>();

		// This changes the default locale for the whole process, not just this adapter.
		Locale.setDefault(Locale.US);
		month = monthCalendar; 
		
		// The clone is taken before the day is reset to 1, so selectedDate and curentDateString
		// keep the caller's day.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		
		this.activity = activity;
		this.month.set(Calendar.DAY_OF_MONTH, 1);

		this.items = new ArrayList<String>();
		this.itemspresent= new ArrayList<String>();
		
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		curentDateString = df.format(selectedDate.getTime());

		
		refreshDays();
		
	}

	/**
	 * Single-character entries are padded in place, e.g. "5" becomes "05"; the caller's list is
	 * changed and then kept.
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		counted.clear();
		this.items = items;
	}
	public void setItemspresent(ArrayList<String> items1) {
		for (int i = 0; i != items1.size(); i++) {
			if (items1.get(i).length() == 1) {
				items1.set(i, "0" + items1.get(i));
			}
		}
		this.itemspresent= items1;
	}

	public int getCount() {
		return dayString.size();
	}



	public Object getItem(int position) {
		return dayString.get(position);
	}

	 @Override
    public long getItemId(int position) {
        return 0;
    }
	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		TextView dayView,present_count,absent_count;
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);

		}
		// These counters are looked up in the activity layout, not in the row, and are rewritten
		// every time a cell is drawn.
		present_count=(TextView) activity.findViewById(R.id.present_count);
		absent_count=(TextView) activity.findViewById(R.id.absent_count);
		dayView = (TextView) v.findViewById(R.id.date);
		String[] separatedTime = dayString.get(position).split("-");
		// taking last part of date. ie; 2 from 2012-12-02
		String gridvalue = separatedTime[2].replaceFirst("^0*","");
		// checking whether the day is in current month or not.
		boolean Mnth=false;
		// Leading cells before firstDay with a day above 1 belong to the previous month. Cells
		// after position 28 with a day below 7 belong to the next month. Both are greyed and not
		// clickable.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			// act as a dummy cell
			dayView.setTextColor(Color.LTGRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
			dayView.setTextColor(Color.LTGRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else {
			// Treat as normal date cells
			dayView.setTextColor(Color.rgb(69, 106, 120));
			Mnth=true;
		}

		if (dayString.get(position).equals(curentDateString)) { 
			setSelected(v);
			previousView = v;
		}
		dayView.setText(gridvalue);
		// create date string for comparison

		String date = dayString.get(position);
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}
		// show icon if date is not empty and it exists in the items
		// array
		ImageView iw = (ImageView) v.findViewById(R.id.date_icon);
		ImageView iw_present = (ImageView) v.findViewById(R.id.date_iconpresent);
		// Absent dates are checked first, so a date in both lists shows only the absent icon.
		// Icons and counts apply only to cells of the current month.
		if (date.length() > 0 && items != null && items.contains(date)) {
			if(Mnth==true)
			{
			iw.setVisibility(View.VISIBLE);
			iw_present.setVisibility(View.INVISIBLE);
			if (counted.add(date)) a_count++;
			}
		} else if(date.length() > 0 && itemspresent!= null && itemspresent.contains(date))  {
			if(Mnth==true)
			{
			iw.setVisibility(View.INVISIBLE);
			iw_present.setVisibility(View.VISIBLE);
			if (counted.add(date)) p_count++;
			}
		}else
		{
			iw.setVisibility(View.INVISIBLE);
			iw_present.setVisibility(View.INVISIBLE);
		}
		present_count.setText("Present : "+String.valueOf(p_count));
		absent_count.setText("Absent : "+String.valueOf(a_count));
		

		return v;

	}

	 public View setSelected(View view) {
	        previousView = view;
	        return view;
	    }

	/**
	 * This clears the absent dates as well as the grid. It then fills maxWeeknumber * 7 dates,
	 * starting in the previous month so the 1st lands under its weekday.
	 */
	public void refreshDays() {
		// clear items
		items.clear();
		dayString.clear();
		counted.clear();
		
		Locale.setDefault(Locale.US);

		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc 
		firstDay = month.get(Calendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		 maxWeeknumber = (month .getActualMaximum(Calendar.WEEK_OF_MONTH));
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		// getMaxP moves pmonth back one month. It must run before pmonthmaxset is cloned, so the
		// clone starts in the previous month.
		maxP = getMaxP();	
		// Example: the month starts on a Wednesday (firstDay 4) and the previous month has 31
		// days. calMaxP is 31 - 3 = 28, so the grid opens with the 29th, 30th and 31st, and the
		// 1st falls at position 3.
		calMaxP = maxP - (firstDay - 1);	// remaining cell 
		 
		pmonthmaxset = (GregorianCalendar) pmonth.clone(); 

		// first cell starts in the previous month
		pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);
		 
		for (int n = 0; n < mnthlength; n++) {			// each calender calculation
			itemvalue = df.format(pmonthmaxset.getTime());  
			pmonthmaxset.add(Calendar.DATE, 1);
			dayString.add(itemvalue);	// each date store into Arraylist
			 
		}

		
	}

	/**
	 * Returns the number of days in the previous month. January rolls back to December of the year
	 * before. pmonth's day is already 1, so stepping the month back never spills into another
	 * month.
	 */
	private int getMaxP() {
		if (month.get(Calendar.MONTH) == month
				.getActualMinimum(Calendar.MONTH)) {
			pmonth.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
			 
		} else {
			
			pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
			
		}
		return pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
}
