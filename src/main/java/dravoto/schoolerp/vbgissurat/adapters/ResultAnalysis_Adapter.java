/*
 * Fills a result table with one row per exam from five parallel lists: exam name, a second text
 * from resultdate, obtained over total marks, and teacher name, with an empty serial column.
 * getView reuses recycled rows, works out column widths from the screen width on every call, and
 * stripes rows by even or odd position.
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

public class ResultAnalysis_Adapter extends BaseAdapter
{
	private Activity dactivity;
	/**
	 * These lists are static, so building another adapter replaces the data every existing
	 * instance reads; each list must be at least as long as ExamName, which sets the row count.
	 */
	private static ArrayList ExamName,
			resultdate, Obtainmarks, TotalMarks, Teachername;
	private static ArrayList dSerial;
	static int dNumber;
	private static LayoutInflater inflater = null;

	/**
	 * The parameters put Teachername before TotalMarks, unlike the field list, so callers must
	 * pass them in this order.
	 */
	public ResultAnalysis_Adapter(Activity a, ArrayList ExamName,
			ArrayList resultdate, ArrayList Obtainmarks, ArrayList Teachername,
			ArrayList TotalMarks)
	{
		dactivity = a;
		this.ExamName = ExamName;
		this.resultdate = resultdate;
		this.Obtainmarks = Obtainmarks;
		this.TotalMarks = TotalMarks;
		this.Teachername = Teachername;
		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return ExamName.size();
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

		// A row is inflated only when none is recycled; a recycled row gets its widths and texts
		// set again below.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.listview_resultanalysis, null);
		}

		TextView txtSrNo = (TextView) vi.findViewById(R.id.txtSrNo);
		TextView txtChpName = (TextView) vi.findViewById(R.id.txtChpName);
		TextView txtTopic = (TextView) vi.findViewById(R.id.txtTopic);
		TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);
		TextView txtteachername = (TextView) vi.findViewById(R.id.txtteachername);

		int screenWidth = dactivity.getWindowManager().getDefaultDisplay().getWidth();

		// 75 dp converted to pixels, e.g. 225 px at density 3.
		int dateWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				75,
				dactivity.getResources().getDisplayMetrics()
				);

		// The serial column is 25 raw pixels, not dp, and its text is set empty below.
		LinearLayout.LayoutParams srnoParam = new LinearLayout.LayoutParams(25,ViewGroup.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(srnoParam);

		// The remaining width is split three ways, e.g. (1080 - (225 + 25)) / 3 = 276 px each
		// after integer division.
		int columnWidth = (screenWidth - (dateWidth+25))/3;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtChpName.setLayoutParams(param);
		txtTopic.setLayoutParams(param);
		txtteachername.setLayoutParams(param);

		LinearLayout.LayoutParams dtParam = new LinearLayout.LayoutParams(dateWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		txtDate.setLayoutParams(dtParam);

		txtSrNo.setText("");
		txtChpName.setText(ExamName.get(position).toString());
		txtTopic.setText(resultdate.get(position).toString());

		String s = TotalMarks.get(position).toString();
		// The marks column shows obtained over total, e.g. "45 / 50".
		txtDate.setText(Obtainmarks.get(position).toString() + " / "+ s);
		txtteachername.setText(Teachername.get(position).toString());

		int filtercheck = position % 2;

		// Even rows get black text on the second color; odd rows change only the background, so
		// their text keeps the color from the layout or from the recycled view.
		if (filtercheck == 0)
		{
			txtteachername.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtChpName.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtTopic.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));

			vi.setBackgroundColor(dactivity.getResources().getColor(R.color.second));

		} else if (filtercheck == 1)
		{
			vi.setBackgroundColor(dactivity.getResources().getColor(R.color.first));

		}
		return vi;
	}
}
