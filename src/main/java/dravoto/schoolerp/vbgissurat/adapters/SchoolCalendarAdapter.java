/*
 * Backs a month grid of date cells for a school calendar. The constructor moves the given month to
 * its 1st and keeps the passed date as a dd-MM-yyyy string. refreshDays then fills the static
 * dayString with whole weeks of dates, from the tail of the previous month to the head of the
 * next. getView shows each cell's day number, greys days outside the month and marks dates found
 * in items as holidays. It also wires a click that writes the date and its name into the
 * activity's tv_date and tv_description views.
 */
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
import dravoto.schoolerp.vbgissurat.SchoolCalenderActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SchoolCalendarAdapter
        extends BaseAdapter {
    /**
     * Cell dates as dd-MM-yyyy strings, one per grid position. It is static, so a newly built
     * adapter replaces the list that every instance reads.
     */
    public static List<String> dayString;
    int calMaxP;
    /**
     * The passed date, taken before month is moved to day 1; getView compares cells against it to
     * find the selected one.
     */
    String curentDateString;
    DateFormat df;
    /**
     * DAY_OF_WEEK of the month's 1st, from 1 for Sunday to 7 for Saturday; the 1st sits at grid
     * index firstDay - 1.
     */
    int firstDay;
    String itemvalue;
    int k = 0;
    int lastWeekDay;
    int leftDays;
    int maxP;
    int maxWeeknumber;
    int mnthlength;
    private Activity activity;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Holiday names by grid position, parallel to dayString. refreshDays adds an empty entry per
     * cell, and getView fills the marked ones.
     */
    private ArrayList<String> itemsDescription;
    private Calendar month;
    public GregorianCalendar pmonth;
    public GregorianCalendar pmonthmaxset;
    private View previousView;
    private GregorianCalendar selectedDate;

    public SchoolCalendarAdapter(Activity activity, GregorianCalendar month, ArrayList<String> items) {
        dayString = new ArrayList<>();
        Locale.setDefault(Locale.US);
        this.month = month;
        // Cloned before month is moved to day 1, so curentDateString keeps the caller's day. month
        // is the caller's own object and is changed in place.
        this.selectedDate = (GregorianCalendar) month.clone();
        this.activity = activity;
        this.items = items;
        this.itemsDescription = new ArrayList<>();
        // getMaxP steps a copy of month back by one month, so it needs day 1 here. With a day such
        // as 31, the step could roll over past a short month.
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.curentDateString = this.df.format(this.selectedDate.getTime());
        refreshDays();
    }

    /**
     * Pads single-character entries with a leading zero, so 5 becomes 05, and changes the given
     * list in place before keeping it.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }


    public Object getItem(int position) {
        return dayString.get(position);
    }


    public long getItemId(int position) {
        return 0;
    }


    /**
     * tv_date and tv_description are looked up in the activity, so its layout must contain them.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.school_calendar_item, null);
        }
        TextView dayView = (TextView) convertView.findViewById(R.id.date);
        final TextView datetitle = (TextView) this.activity.findViewById(R.id.tv_date);
        final TextView datedescription = (TextView) this.activity.findViewById(R.id.tv_description);
        String[] separatedTime = dayString.get(position).split("-");
        // Strips leading zeros from the day part: 05-03-2024 gives 5.
        String gridvalue = separatedTime[0].replaceFirst("^0*", "");

        // A day above 1 in a cell before firstDay belongs to the previous month and is greyed.
        if (Integer.parseInt(gridvalue) > 1 && position < this.firstDay) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else if (Integer.parseInt(gridvalue) < 7 && position > 28) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            dayView.setTextColor(Color.rgb(69, 106, 120));
        }
        // The cell matching the passed date is kept in previousView.
        if (dayString.get(position).equals(this.curentDateString)) {
            setSelected(convertView);
            this.previousView = convertView;
        }
        dayView.setText(gridvalue);
        String date = dayString.get(position);
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (this.month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        ImageView iw = (ImageView) convertView.findViewById(R.id.date_holiday);
        // A cell whose full date string is in items is shown in white with the holiday marker
        // visible.
        if (date.length() <= 0 || this.items == null || !this.items.contains(date)) {
            iw.setVisibility(ImageView.INVISIBLE);
        } else {
            dayView.setTextColor(Color.WHITE);
            iw.setVisibility(ImageView.VISIBLE);
            // The description is the name at the date's index in items, which
            // SchoolCalenderActivity.calenderdatename parallels. k counts marked cells as they are
            // bound; when a cell below k is rebound, k is stepped back first, so the += 1 that
            // follows leaves it unchanged.
            if (position >= this.k) {
                this.itemsDescription.set(position, SchoolCalenderActivity.calenderdatename.get(this.items.indexOf(date)));
            } else {
                this.k--;
            }
            this.k += 1;
        }
        // The listener reads itemsDescription only when tapped, so it shows whatever name is
        // stored for this position at that moment. An empty name clears both activity views.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemsDescription.get(position).length() > 0) {
                    datetitle.setText(dayString.get(position));
                    datedescription.setText(itemsDescription.get(position));


                } else {
                    datetitle.setText("");
                    datedescription.setText("");

                }
            }
        });
        return convertView;
    }

    public View setSelected(View view) {
        this.previousView = view;
        return view;
    }

    /**
     * Needs month on its 1st. For March 2024, whose 1st is a Friday (firstDay 6), February has 29
     * days, so calMaxP = 29 - 5 = 24. The grid therefore starts at 25-02-2024, the 1st lands at
     * index 5, and the loop writes mnthlength consecutive dates.
     */
    public void refreshDays() {
        int i;
        dayString.clear();
        Locale.setDefault(Locale.US);
        // pmonth must be assigned before getMaxP, which moves it to the previous month.
        this.pmonth = (GregorianCalendar) this.month.clone();
        this.firstDay = this.month.get(Calendar.DAY_OF_WEEK);
        // 5 weeks give 35 cells.
        this.maxWeeknumber = this.month.getActualMaximum(Calendar.WEEK_OF_MONTH);
        this.mnthlength = this.maxWeeknumber * 7;
        this.maxP = getMaxP();
        this.calMaxP = (this.maxP - (this.firstDay - 1));
        this.pmonthmaxset = (GregorianCalendar) this.pmonth.clone();
        // calMaxP + 1 is the first date shown, which falls firstDay - 1 days before the month's
        // 1st.
        this.pmonthmaxset.set(Calendar.DATE, this.calMaxP + 1);
        for (i = 0; i < this.mnthlength; i++) {
            this.itemvalue = this.df.format(this.pmonthmaxset.getTime());
            this.pmonthmaxset.add(Calendar.DATE, 1);
            dayString.add(this.itemvalue);
            this.itemsDescription.add("");
        }
    }

    /**
     * Moves pmonth to the 1st of the previous month and returns that month's length. January steps
     * back to December of the year before, so January 2024 gives December 2023 and 31.
     */
    private int getMaxP() {
        if (this.month.get(Calendar.MONTH) == this.month.getActualMinimum(Calendar.MONTH)) {
            this.pmonth.set(this.month.get(Calendar.YEAR) - 1, this.month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            this.pmonth.set(Calendar.MONTH, this.month.get(Calendar.MONTH) - 1);
        }
        return this.pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
