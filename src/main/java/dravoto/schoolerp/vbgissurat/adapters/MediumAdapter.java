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
 * List of single-line rows, each showing one entry of the title list as text.
 */
public class MediumAdapter extends BaseAdapter {

	/** the arraylist to hold the data */

	private static ArrayList title;

	/** variable to hold the context */
	private Activity activity;

	/** the layout inflater */
	private static LayoutInflater inflater = null;

	/** text of the row shown last */
	static String titleText;

	int i = 0;

	public MediumAdapter(Activity a, ArrayList b) {

		activity = a;

		title = b;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return title.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

			// Only the inflate depends on this check; the lookup and setText below run on every
			// call.
			if (convertView == null)
				
				vi = inflater.inflate(R.layout.custom_list_subjects, null);

				TextView subname = (TextView) vi.findViewById(R.id.subjectname);

				// titleText always ends up holding the text of the row bound most recently, which is
				// not necessarily the row the user selected.
				titleText = title.get(position).toString();

				subname.setText(titleText);

			return vi;
	}
}
