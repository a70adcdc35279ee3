/*
 * Lists subject names with their marks in a three-column table, numbering rows from one. Like the
 * result table, it reuses recycled rows, works out column widths from the screen width on every
 * call and stripes rows by position.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class ResultAnalysisgraph_Adapter extends BaseAdapter
{
	private Activity dactivity;
	/**
	 * These lists are static, so the newest adapter's lists are what every instance shows; Marks
	 * must be at least as long as Subjectname, which sets the count.
	 */
	private static ArrayList Subjectname, Marks;
	private static LayoutInflater inflater = null;

	public ResultAnalysisgraph_Adapter(Activity a, ArrayList Subjectname,
			ArrayList Marks)
	{
		dactivity = a;
		this.Subjectname = Subjectname;
		this.Marks = Marks;
		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return Subjectname.size();
	}

	@Override
	public Object getItem(int location)
	{
		return location;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;

		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.listview_resultanalysisgraph, null);
		}

		TextView txtSrNo = vi.findViewById(R.id.txtSrNo);
		TextView txtChpName = vi.findViewById(R.id.txtChpName);
		TextView txtTopic = vi.findViewById(R.id.txtTopic);

		int screenWidth = dactivity.getWindowManager().getDefaultDisplay().getWidth();

		// 75 dp in pixels for the number column, e.g. 225 px at density 3.
		int srNoWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				75,
				dactivity.getResources().getDisplayMetrics());

		LinearLayout.LayoutParams srnoParam = new LinearLayout.LayoutParams(srNoWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(srnoParam);

		// The rest of the width is split in two, e.g. (1080 - 225) / 2 = 427 px after integer
		// division.
		int columnWidth = (screenWidth - srNoWidth) / 2;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtChpName.setLayoutParams(param);
		txtTopic.setLayoutParams(param);

		// Numbering starts at one, so position 0 shows "1".
		txtSrNo.setText(position + 1 + "");
		txtChpName.setText(Subjectname.get(position).toString());
		txtTopic.setText(Marks.get(position).toString());

		int filtercheck = position % 2;

		// Even rows set black on all three texts with the second color behind them; odd rows set
		// only the first color as the background.
		if (filtercheck == 0) {
			txtSrNo.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtChpName.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtTopic.setTextColor(dactivity.getResources().getColor(R.color.Black));

			vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));

		} else if (filtercheck == 1) {
			vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));

		}
		return vi;
	}
}
