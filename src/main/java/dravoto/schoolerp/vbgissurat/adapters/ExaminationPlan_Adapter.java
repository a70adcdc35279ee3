/*
 * Renders the exam timetable as a table-like list: each row shows the serial number, subject,
 * start time and total marks at its position. It reuses the lesson-plan row layout, whose chapter,
 * topic and date cells carry the subject, the start time and the marks. Column widths are
 * recomputed from the screen width on every bind, and rows alternate background colours. getCount
 * follows the subject list, so the start-time and total-marks lists must be at least as long.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class ExaminationPlan_Adapter extends BaseAdapter
{

	private static LayoutInflater  inflater =null;
	private Activity dactivity;
	private ArrayList dSubjectName,dStartTime,dEndTime,dTotalMarks,dPassingMarks;
	
	
	public ExaminationPlan_Adapter(Activity activity, ArrayList dSubjectName1, ArrayList dStartTime1, ArrayList dEndTime1, ArrayList dTotalMarks1,ArrayList dPassingMarks1) 
	{
		dactivity=activity;
		dSubjectName=dSubjectName1;
		dStartTime=dStartTime1;
		dEndTime=dEndTime1;
		dTotalMarks=dTotalMarks1;
		dPassingMarks=dPassingMarks1;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	//number of subjects in the list
	public int getCount() {
		return dSubjectName.size();
	}
	//returns the position itself
	public Object getItem(int position) {
		return position;
	}
	//Return the rowid of the item at position
	public long getItemId(int position) {
		return position;
	}
	//responsible for rendering out our listview_lessionplan row
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView = inflater.inflate(R.layout.listview_lessionplan, null);
		Typeface FacePrap = Typeface.createFromAsset(dactivity.getAssets(),"shruti.ttf");
		 TextView text_serial = (TextView)convertView.findViewById(R.id.txtSrNo);
		 TextView text_subject = (TextView)convertView.findViewById(R.id.txtChpName);
		 TextView text_start_time = (TextView)convertView.findViewById(R.id.txtTopic);
		 TextView text_total_marks = (TextView)convertView.findViewById(R.id.txtDate);
		 
		 // Screen width in pixels. The two fixed columns are converted from dp to pixels, so both
		 // sides of the subtraction below are in the same unit.
		 int width = dactivity.getWindowManager().getDefaultDisplay().getWidth();
			
			int width_srno=  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics() );
			int width_topic=  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics() );
			
			
			// These ids are the same as above, so these are the same views as text_serial and
			// the others, just under different names.
			TextView tv_srno=(TextView) convertView.findViewById(R.id.txtSrNo);
			TextView tv_chpname=(TextView) convertView.findViewById(R.id.txtChpName);
			TextView tv_topic=(TextView) convertView.findViewById(R.id.txtTopic);
			TextView tv_date=(TextView) convertView.findViewById(R.id.txtDate);
			
			
			
			
			tv_srno.setLayoutParams(new LinearLayout.LayoutParams(width_srno,LinearLayout.LayoutParams.WRAP_CONTENT)); 
 
			
			// The subject and marks columns split what is left equally. Example: a 1080 px screen
			// at density 3 gives 75 px for the serial and 375 px for the start time, leaving (1080
			// - 450) / 2 = 315 px each.
			int common_width_exclude_topic_srll=(width-(width_srno+width_topic))/2;
			 
			tv_chpname.setLayoutParams(new LinearLayout.LayoutParams(common_width_exclude_topic_srll,LinearLayout.LayoutParams.WRAP_CONTENT));
			tv_date.setLayoutParams(new LinearLayout.LayoutParams(common_width_exclude_topic_srll,LinearLayout.LayoutParams.WRAP_CONTENT));
			tv_topic.setLayoutParams(new LinearLayout.LayoutParams(width_topic,LinearLayout.LayoutParams.WRAP_CONTENT));
 
			tv_date.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			
			// Serial numbers start at one.
			text_serial.setText(String.valueOf(position+1));
			text_subject.setText(dSubjectName.get(position).toString());
			text_start_time.setText(dStartTime.get(position).toString());
			text_total_marks.setText(dTotalMarks.get(position).toString());
		
			// Even rows get black text and the second colour. Odd rows get the first colour and
			// keep whatever text colour the view already has, which on a recycled view may be the
			// black set earlier.
			int color_count=position%2;
			if(color_count==0)
			{
				text_serial.setTextColor(dactivity.getResources().getColor(R.color.Black)); 
				text_subject.setTextColor(dactivity.getResources().getColor(R.color.Black)); 
				text_start_time.setTextColor(dactivity.getResources().getColor(R.color.Black)); 
				text_total_marks.setTextColor(dactivity.getResources().getColor(R.color.Black)); 
				
				System.out.println(
						"In Color WHITE"
				);
				convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
			}
				else if(color_count==1)
				{
					
					System.out.println(
							"In Color GRAY"
					);
				
					convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.first));
				}
		return convertView;
	}
	
}
