/*
 * Fragment that inflates the timetable layout and fills its ListView through a TimetableAdapter
 * built from the host activity. It reads the role id from shared preferences, and for role 3 the
 * header label is changed to "Standard". All setup happens in onCreateView. The other overrides
 * only call their super methods.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dravoto.schoolerp.vbgissurat.adapters.TimetableAdapter;

public class FragmentTab extends Fragment {
    public static String MY_PREFS = "MY_PREFS";
    ListView lv_timetable;
    private SharedPreferences mySharedPreferences;
    int prefMode = Context.MODE_PRIVATE;
    TextView tv_lbl_teachername;
    TimetableAdapter timetableAdapter;
    int role_id;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.table_timetable, container, false);
        // The preferences file is opened through the host activity, so the fragment must be
        // attached when this runs.
        this.mySharedPreferences = getActivity().getSharedPreferences(MY_PREFS, prefMode);
        // When no role is stored it reads 0, and the default label stays in place.
        role_id = mySharedPreferences.getInt("roleid", 0);

        tv_lbl_teachername = view. findViewById(R.id.tv_lbl_teachername);
        if(role_id==3)
        {
            tv_lbl_teachername.setText("Standard");
        }

        lv_timetable =   view.findViewById(R.id.lv_timetable);

        // The adapter gets only the activity; no list is passed from here.
        timetableAdapter = new TimetableAdapter(getActivity());
        lv_timetable.setAdapter(timetableAdapter);

        return view;
    }

    /**
     * Only calls the superclass, so visibility changes do not reload the list.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
