/*
 * Lists students for attendance, showing each name and photo in attandence_inflted rows over
 * alternating background colours. Titles, images and ids are static and read by the same position,
 * and each constructor replaces them for all instances. The tick and cross views are looked up
 * here but their state is left as the layout sets it.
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

public class Studentsheet_customAdapter extends BaseAdapter {
	/**
	 * Static references to the photo and tick/cross views of the row bound last.
	 */
	static ImageView right, wrong, profile;
	private static ArrayList<String> title;
	private static ArrayList<String> id;
	private static LayoutInflater inflater = null;
	private static ArrayList<String> img;
	int i = 0;
	String TAG = "STUDENT_ATT_ADPTER_SHEET";
	Context ctx;
	private Activity activity;

	public Studentsheet_customAdapter(Activity activity, ArrayList<String> titles,
                                      ArrayList<String> images,ArrayList<String>ids) {
		this.activity = activity;
		title = titles;
		img = images;
		id=ids;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount() {
		return title.size();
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
		// Read by position, so the images list must be at least as long as titles.
		String image = img.get(position);
		TextView textView1_name = (TextView) convertView
				.findViewById(R.id.textView1_name);
		profile = (ImageView) convertView.findViewById(R.id.imageView_round);
		right = (ImageView) convertView.findViewById(R.id.imageView1);
		wrong = (ImageView) convertView.findViewById(R.id.imageView2);
		textView1_name.setText(title.get(position).toString());
		// Glide crops the photo to the view and shows the launcher icon until it loads.
		Glide.with(activity).load(image).centerCrop()
				.placeholder(R.mipmap.ic_launcher).into(profile);
		// Odd rows set only the background, so their text colour comes from the layout or the
		// recycled view; even rows also set black text.
		if (position % 2 != 0) {
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.second));

		} else {
			textView1_name.setTextColor(activity.getResources().getColor(
					R.color.Black));
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.secondAtd));

		}

		return convertView;

	}
}
