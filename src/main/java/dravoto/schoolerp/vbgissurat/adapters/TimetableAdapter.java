/*
 * Shows the periods stored in TimeTable's static lists, one row per entry, numbered from 1, with
 * its time range, teacher and subject.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.TimeTable;

public class TimetableAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Activity activity;

    /**
     * The static inflater is replaced with this activity's inflater each time an adapter is built.
     */
    public TimetableAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count follows teachername; sttime, etime and subj are read at the same position and
        // must be at least as long.
        return TimeTable.teachername.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.list_item_timetable, null);

        TextView no = (TextView) vi.findViewById(R.id.tv_lbl_no);
        TextView time = (TextView) vi.findViewById(R.id.tv_lbl_time);
        TextView tname = (TextView) vi.findViewById(R.id.tv_lbl_teachername);
        TextView subject = (TextView) vi.findViewById(R.id.tv_lbl_subject);

        no.setText("" + (position + 1));
        // Start time, a tab and "To", then a line break and the end time; for example, 09:00 and
        // 09:45 show as "09:00 To" over "09:45".
        time.setText(TimeTable.sttime.get(position) + "\t To\n" + TimeTable.etime.get(position));
        tname.setText(TimeTable.teachername.get(position));
        subject.setText(TimeTable.subj.get(position));

        return vi;
    }
}
