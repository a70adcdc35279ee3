/*
 * Shows a numbered list of events from four parallel lists: start dates, end dates, titles and
 * details. The row count comes from the start date list, so the other three must be at least as
 * long or getView throws IndexOutOfBoundsException. Rows are recycled through convertView, every
 * field is rewritten on each bind, and the card background alternates between two colours.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class eventsdetail_customAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so a new adapter replaces these lists for all existing instances.
     */
    private static ArrayList event_date,eventend_date,event_title,event_detail;
    private static LayoutInflater inflater = null;

    public eventsdetail_customAdapter(Activity activity, ArrayList date, ArrayList enddate, ArrayList title, ArrayList detail) {
        this.activity = activity;
        event_date = date;
        eventend_date = enddate;
        event_title = title;
        event_detail = detail;

        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return event_date.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.event_table, null);

        TextView tv_srno = (TextView) vi.findViewById(R.id.textView_evenno);
        tv_srno.setText((position + 1) + ".");
        TextView tv_date = (TextView) vi.findViewById(R.id.textView4);
        TextView tv_enddate = (TextView) vi.findViewById(R.id.textView5);
        TextView tv_title = (TextView) vi.findViewById(R.id.textView2);
        TextView tv_detail = (TextView) vi.findViewById(R.id.textView3);
        CardView cardview = (CardView) vi.findViewById(R.id.cv_detail);

        tv_srno.setText((position + 1) + ".");
        // toString is called on each element, so a null entry throws NullPointerException.
        tv_date.setText(event_date.get(position).toString());
        tv_enddate.setText(eventend_date.get(position).toString());
        tv_title.setText(event_title.get(position).toString());
        tv_detail.setText(event_detail.get(position).toString());

        // Odd positions get R.color.second and even ones R.color.firstAtd, so rows shown as 1.,
        // 3., 5. use firstAtd. Both branches set a colour because a recycled card would otherwise
        // keep its previous one.
        if (position % 2 != 0) {
            System.out.println("In Color First");
            cardview.setBackgroundColor(activity.getResources().getColor(R.color.second));
        } else {
            System.out.println("In Color Second");
            cardview.setBackgroundColor(activity.getResources().getColor(R.color.firstAtd));
        }

        return vi;
    }
}
