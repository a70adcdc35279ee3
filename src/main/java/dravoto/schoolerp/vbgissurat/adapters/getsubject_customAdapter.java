/*
 * Shows each element of a subject list, converted with toString, as the text of one row. getView
 * reuses or inflates the row and sets its single text view.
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

public class getsubject_customAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so all instances share one list, replaced by each constructor call; getCount returns
	 * its size.
	 */
	private static ArrayList title;
	private static LayoutInflater inflater = null;
	public static CheckBox chk;
	public static String subject_name;
	int i=0;
	public getsubject_customAdapter(Activity a, ArrayList subjects) {
		activity = a;
		title = subjects;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return title.size();
	}

	/**
	 * Returns the position itself, not the subject.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position indexes title directly, so it must be below getCount.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.custom_list_subjects,
					null);
		
		final TextView name = (TextView) vi.findViewById(R.id.subjectname); 
		
	
		// The row text is stored in the shared static field subject_name before being shown, so it holds
		// the last row bound.
		subject_name= title.get(position).toString();
	
			name.setText(subject_name);
		return vi;
	}
	
	
}
