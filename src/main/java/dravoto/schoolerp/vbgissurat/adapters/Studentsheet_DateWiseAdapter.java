/*
 * Attendance list for one date: each row shows a student's name, roll number and photo, with a
 * tick or a cross taken from the presence list. The names, ids, images, roll numbers and presence
 * lists are read by the same position. They are held in static fields, so a new adapter replaces
 * them for every instance. setPresence changes one entry and asks the list to redraw.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class Studentsheet_DateWiseAdapter extends BaseAdapter {

	/**
	 * Static references to the photo and tick/cross views of the row bound last.
	 */
	static ImageView right, wrong, profile;
	private static ArrayList<String> sname;
	private static ArrayList<String> sid;
	private static ArrayList<String> spresent;
	private static ArrayList<String> roll_no;
	private static LayoutInflater inflater = null;
	private static ArrayList<String> simg;
	int p_count = 0;
	private Activity sactivity;

	public Studentsheet_DateWiseAdapter(Activity activity, ArrayList<String> names,
                                        ArrayList<String> ids, ArrayList<String> images, ArrayList<String> rollNumbers,
                                        ArrayList<String> presence) {
		sactivity = activity;
		sname = names;
		sid = ids;
		roll_no = rollNumbers;
		simg = images;
		spresent = presence;

		p_count = 0;
		inflater = (LayoutInflater) sactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Writes p into the caller's presence list at index i, then redraws the rows so the new icon
	 * shows.
	 */
	public void setPresence(int i, String p) {
		spresent.set(i, p);
		p_count = 0;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The row count follows the names list, so roll numbers, images and presence must be at
		// least this long.
		return sname.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.attandence_inflted, null);
		String image = simg.get(position);
		TextView roll = (TextView) convertView.findViewById(R.id.student_rollno);
		TextView textView1_name = (TextView) convertView
				.findViewById(R.id.textView1_name);
		profile = (ImageView) convertView.findViewById(R.id.imageView_round);
		right = (ImageView) convertView.findViewById(R.id.imageView1);
		wrong = (ImageView) convertView.findViewById(R.id.imageView2);
		textView1_name.setText(sname.get(position).toString());
		roll.setText(roll_no.get(position).toString());
		// Only "1" and "0" change the icons; any other value leaves a recycled row with its
		// previous icon visibility.
		if (spresent.get(position).equals("1")) {
			right.setVisibility(View.VISIBLE);
			wrong.setVisibility(View.GONE);
			right.setImageResource(R.drawable.correct);
		} else if (spresent.get(position).equals("0")) {
			wrong.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			wrong.setImageResource(R.drawable.wrong);
		}
		// Glide loads the photo into the round image view.
		Glide.with(sactivity).load(image).into(profile);
		// Odd positions get the second background and even positions get firstAtd; each branch
		// also prints a line to standard output.
		if (position % 2 != 0) {
			System.out.println("In Color First");
			textView1_name.setTextColor(sactivity.getResources().getColor(
					R.color.Black));
			convertView.setBackgroundColor(sactivity.getResources().getColor(
					R.color.second));

		} else {
			System.out.println("In Color Second");
			textView1_name.setTextColor(sactivity.getResources().getColor(
					R.color.Black));
			convertView.setBackgroundColor(sactivity.getResources().getColor(
					R.color.firstAtd));

		}

		return convertView;

	}
}
