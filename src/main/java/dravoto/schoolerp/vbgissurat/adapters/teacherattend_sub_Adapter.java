/*
 * Shows a list as rows, one per element, each row giving that element's toString in the
 * subjectname view of the custom_list_subjects layout. The list and the inflater are static, so
 * building a new adapter replaces the data that every existing instance reads.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class teacherattend_sub_Adapter extends BaseAdapter {

    private static ArrayList title;
    private Activity activity;
    private static LayoutInflater inflater = null;
    public static CheckBox chk;
    static String titleText;

    int index = 0;


    /**
     * The activity is needed here because the inflater is fetched from it before any row is drawn.
     */
    public teacherattend_sub_Adapter(Activity activity, ArrayList title) {
        this.activity = activity;
        this.title = title;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.title.size();
    }

    /**
     * Returns the position rather than the element, so callers must index into their own list to
     * get the item.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row skips inflation and only has its text overwritten, so the layout must
        // keep subjectname at the same id.
        if (view == null)
            view = inflater.inflate(R.layout.custom_list_subjects, null);

        final TextView subname = (TextView) view.findViewById(R.id.subjectname);

        titleText = title.get(position).toString();

        subname.setText(titleText);

        return view;
    }
}
