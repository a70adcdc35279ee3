/*
 * Lists unpaid fees, one row per fee title, with the unpaid amount and, when total amounts are
 * supplied, the total for each title. An empty totals list switches the row to a summary form: two
 * captions become Total Amount and Total Unpaid, and the total cell is hidden. The details cell is
 * hidden in both forms. Rows alternate between two background colours.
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

public class Fees_unpaiddetails_Adapter extends BaseAdapter{

	private LayoutInflater  inflater =null;
	private Activity dactivity;
	private ArrayList dFee_unTitle,dFee_unpaidAmont,total_amt;
	
	public Fees_unpaiddetails_Adapter( Activity activity,ArrayList Fee_unTitle,ArrayList total_amt2,ArrayList Fee_unpaidAmont1) 
	{
		dactivity=activity;
		dFee_unTitle=Fee_unTitle;
		dFee_unpaidAmont=Fee_unpaidAmont1;
		total_amt=total_amt2;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	//number of unpaid fee titles in the list
	public int getCount() {
		return dFee_unTitle.size();
	}
	//returns the position itself
	public Object getItem(int position) {
		return position;
	}
	//Return the rowid of the item at position
	public long getItemId(int position) {
		return position;
	}
	//responsible for rendering out our list_unpaidfeedetails
	public View getView(int position, View convertView, ViewGroup parent) {
		//create a new view for each dFee_unTitle displayed
		if(convertView==null)
			convertView = inflater.inflate(R.layout.list_unpaidfeedetails, null);
			//fill data
		TextView tv=(TextView) convertView.findViewById(R.id.textView_evenno);
		tv.setText(String.valueOf(position+1)+".");
			 
		 
		
		TextView tv1=(TextView) convertView.findViewById(R.id.untextView1);
		TextView tv2=(TextView) convertView.findViewById(R.id.unTextView02);
		TextView tv3=(TextView) convertView.findViewById(R.id.unTextView04);
		TextView tv4=(TextView) convertView.findViewById(R.id.unTextView06);
		
		TextView f_unTitle=(TextView) convertView.findViewById(R.id.untextView2);
		TextView f_unAmout=(TextView) convertView.findViewById(R.id.untextView3);
		TextView f_unpaidAmont=(TextView) convertView.findViewById(R.id.untextView4);
		TextView f_unDetails=(TextView) convertView.findViewById(R.id.untextView5);
		// The unpaid-amount list is read at every position, so it must be at least as long as the
		// title list.
		f_unTitle.setText(dFee_unTitle.get(position).toString());
		
		f_unpaidAmont.setText(dFee_unpaidAmont.get(position).toString());
		
		// When totals are present, they are read at the same position as the titles.
		if(!total_amt.isEmpty())
		{
		f_unAmout.setText(total_amt.get(position).toString());
	
			tv4.setVisibility(View.GONE);
			f_unDetails.setVisibility(View.GONE);
		}
		else
		{
			// The summary form keeps the title and the unpaid amount under the relabelled
			// captions.
			tv1.setText("Total Amount :");
			tv3.setText("Total Unpaid :");
			tv4.setVisibility(View.GONE);
			f_unDetails.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			f_unAmout.setVisibility(View.GONE);
			f_unDetails.setVisibility(View.GONE);
			
		}
		
		// Same alternation as the paid list: odd rows take the second colour and even rows
		// firstAtd, and each bind prints one console line.
		int color_value=position%2;

		if(color_value !=0)
		{
			System.out.println("In Color "+"First");
			convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
		}
			else 
			{
				System.out.println("In Color "+"Second");
				convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.firstAtd));
			}
		return convertView;
		
			 
}
}
