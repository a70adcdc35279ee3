/*
 * Supplies subject titles to a spinner. Each row is the subjectname text of spin_subjectselect,
 * filled with the title's toString.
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

/**
 * Spinner adapter for subject titles using spin_subjectselect. Each instance keeps its own title
 * list; the inflater is static. getItem yields the position rather than the title.
 */
public class Spin_SubLes_Adapter extends BaseAdapter {
	/**
	 * Static and shared across instances; after each bind it holds the most recently shown title.
	 */
	static String dSubjectName;
	private ArrayList subtitle;
	private static LayoutInflater inflater = null;
	private Activity subactivity;

	public Spin_SubLes_Adapter(Activity activity, ArrayList titles) {
		subactivity = activity;
		subtitle = titles;
		// The static inflater is overwritten by every new adapter with one from its own activity.
		inflater = (LayoutInflater) subactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return subtitle.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView still carries its old text, so the title is always set again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.spin_subjectselect, null);
		TextView subjectname = (TextView) convertView
				.findViewById(R.id.subjectname);
		dSubjectName = subtitle.get(position).toString();
		subjectname.setText(dSubjectName);
		return convertView;

	}
}
