/*
 * Lists semester titles in a spinner, putting each title's toString into the subjectname view of
 * spin_subjectselect.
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
 * Spinner adapter for semester titles. Each instance keeps its own list; the inflater is static.
 * getItem returns the position, not the title.
 */
public class Spin_Sem_Adapter extends BaseAdapter {
	/**
	 * Static field shared by all instances; it holds the title bound last by any of them.
	 */
	static String dSubjectName;
	private ArrayList subtitle;
	private static LayoutInflater inflater = null;
	private Activity subactivity;

	public Spin_Sem_Adapter(Activity activity, ArrayList titles) {
		subactivity = activity;
		subtitle = titles;
		// Each constructor replaces the static inflater, so every instance inflates through the
		// newest activity's inflater.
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
	 * convertView is reused when given, so the title has to be set on every call.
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
