/*
 * Fills library book rows by reusing the leave-report row layout: the book name goes in its title
 * slot, the issue date in its description slot and the submit date in its date slot. A fourth
 * list, return_date, is never displayed but drives the colours: the literal "00-00-0000" gives
 * black text, and any other value gives white text. The serial is 25dp, each date column 125dp,
 * and the book name takes the rest of the screen width. Data lists are static and shared, and
 * getCount reads only the book list.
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

public class LibraryAdapter extends BaseAdapter {


    /**
     * Static, so the latest constructor call replaces these lists for every LibraryAdapter
     * instance.
     */
    private static ArrayList book_name, issue_date, submit_date ,return_date;

    private static LayoutInflater inflater = null;
    private Activity dactivity;


    public LibraryAdapter(Activity a, ArrayList book, ArrayList issuedate, ArrayList submitdate , ArrayList returndate) {
        dactivity = a;
        book_name=book;
        issue_date=issuedate;
        submit_date=submitdate;
        return_date = returndate;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return book_name.size();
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



        // Only the inflate sits under this brace-less if; it reuses the leave-report layout, so
        // its view ids are the ones looked up below.
        if (convertView == null)



        vi = inflater.inflate(R.layout.listview_leavereport, null);



        Typeface font = Typeface.createFromAsset(dactivity.getAssets(), "shruti.ttf");



            TextView txtSrnum=(TextView) vi.findViewById(R.id.txtSrNo);
            TextView txtBookName=(TextView)vi.findViewById(R.id.txttitle);
            TextView txtIssueDate=(TextView)vi.findViewById(R.id.txtDescription);
           TextView txtSubmitDate =(TextView)vi.findViewById(R.id.txtDate);

       Display display = dactivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); //Get current width of Screen
        int sr_no = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics());
        int dateWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics());
        txtSrnum.setLayoutParams(new LinearLayout.LayoutParams(sr_no, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Example: 1080px at density 3 gives sr_no 75 and dateWidth 375, so the book name gets
        // 1080 - (75 + 375 + 375) = 255. A narrow screen can make this negative.
        txtBookName.setLayoutParams(new LinearLayout.LayoutParams((width-(sr_no+dateWidth+dateWidth)), LinearLayout.LayoutParams.WRAP_CONTENT));

        txtIssueDate.setLayoutParams(new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtSubmitDate.setLayoutParams(new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtSrnum.setText(String.valueOf(position+1));

            txtBookName.setText(book_name.get(position).toString());
        txtBookName.setTypeface(font);
        txtIssueDate.setText(issue_date.get(position).toString());
        txtIssueDate.setTypeface(font);
        txtSubmitDate.setText(submit_date.get(position).toString());

        // Text colour depends only on the return date string, compared exactly with "00-00-0000";
        // a null element would throw here.
        if(return_date.get(position).toString().equals("00-00-0000"))
        {
            txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtBookName.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtIssueDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
            txtSubmitDate.setTextColor(dactivity.getResources().getColor(R.color.Black));

        }
        else
        {
            txtSrnum.setTextColor(dactivity.getResources().getColor(R.color.white));
            txtBookName.setTextColor(dactivity.getResources().getColor(R.color.white));
            txtIssueDate.setTextColor(dactivity.getResources().getColor(R.color.white));
            txtSubmitDate.setTextColor(dactivity.getResources().getColor(R.color.white));

        }

        // Background: a "00-00-0000" row gets "second" on even positions and "white" on odd ones,
        // while any other return date gets "first" whatever the parity.
        if(position % 2 ==0)

        {
            if(return_date.get(position).toString().equals("00-00-0000"))
            {
                vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
            }
            else
            {
                vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
            }
        }
        else
        {

            if(return_date.get(position).toString().equals("00-00-0000"))


            {vi.setBackgroundColor(dactivity.getResources().getColor(R.color.white));
            }
            else
            {
                vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
        }


    }
        return vi;

    }
}
