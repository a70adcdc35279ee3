/*
 * Spinner adapter that shows month titles, one per row, in the subjectname view of
 * spin_monthselect. getItem and getItemId both return the position, so callers look the title up
 * in their own list.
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

import java.util.ArrayList;

public class Spin_MonLes_Adapter extends BaseAdapter {
	static String dmonName;
	/**
	 * Static, so each new adapter replaces the titles that every instance shows.
	 */
	private static ArrayList montitle;
	private static LayoutInflater inflater = null;
	private Activity monactivity;

	public Spin_MonLes_Adapter(Activity activity, ArrayList titles) {
		monactivity = activity;
		montitle = titles;
		inflater = (LayoutInflater) monactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return montitle.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.spin_monthselect, null);
		TextView subjectname = (TextView) convertView
				.findViewById(R.id.subjectname);
		// dmonName ends up holding the title of the row bound last.
		dmonName = montitle.get(position).toString();
		subjectname.setText(dmonName);
		return convertView;

	}
}
