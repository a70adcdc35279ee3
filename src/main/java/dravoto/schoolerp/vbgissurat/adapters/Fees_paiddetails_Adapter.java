/*
 * Lists fee payments, one row per fee title, showing the title and amount and, when dates are
 * supplied, the payment date and the payer. With an empty date list the same layout switches to a
 * totals view: it relabels two captions as Total Amount and Total Paid and hides the date and
 * payer cells. Rows alternate between two background colours.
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

public class Fees_paiddetails_Adapter extends BaseAdapter
{

	private LayoutInflater  inflater =null;
	private Activity dactivity;
	private ArrayList dFee_Title,dFee_Amont,dFee_Date,dFee_payment_by;
	
	public Fees_paiddetails_Adapter( Activity activity,ArrayList Fee_Title, ArrayList Fee_Amont,ArrayList Fee_Date,ArrayList Fee_payment_by1) 
	{
		dactivity=activity;
		dFee_Title=Fee_Title;
		dFee_Amont=Fee_Amont;
		dFee_Date=Fee_Date;
		dFee_payment_by=Fee_payment_by1;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	//number of fee titles in the list
	public int getCount() {
		return dFee_Title.size();
	}
	//returns the position itself
	public Object getItem(int position) {
		return position;
	}
	//Return the rowid of the item at position
	public long getItemId(int position) {
		return position;
	}
	//responsible for rendering out our list_feedetails
	public View getView(final int position, View convertView, ViewGroup parent) {
		//create a new view for each dFee_Title displayed
		if(convertView==null)
			convertView = inflater.inflate(R.layout.list_feedetails, null);
		
			//fill data
		
		TextView tv=(TextView) convertView.findViewById(R.id.textView_evenno);
		tv.setText(String.valueOf(position+1)+".");
			 	
		TextView tv1=(TextView) convertView.findViewById(R.id.textView1);
		TextView tv2=(TextView) convertView.findViewById(R.id.TextView02);
		TextView tv3=(TextView) convertView.findViewById(R.id.TextView04);
		TextView tv4=(TextView) convertView.findViewById(R.id.TextView06);
		
		
		TextView f_Date=(TextView) convertView.findViewById(R.id.textView4);
		TextView f_P_by=(TextView) convertView.findViewById(R.id.textView5);
		
		
		TextView f_Title=(TextView) convertView.findViewById(R.id.textView2);
		TextView f_Amount=(TextView) convertView.findViewById(R.id.textView3);
		
		 
		
		// With an empty amount list nothing is filled in, so a recycled row keeps the texts it
		// showed before. Otherwise the amount list, and the date and payer lists when dates are
		// present, must be at least as long as the title list.
		if(dFee_Amont.size()>0)
		{
			f_Title.setText(dFee_Title.get(position).toString());
			f_Amount.setText(dFee_Amont.get(position).toString());
			
		
		
		// An empty date list selects the totals view, and the choice is the same for every row.
		if(!dFee_Date.isEmpty())
		{
		
			f_Date.setText(dFee_Date.get(position).toString());
			f_P_by.setText(dFee_payment_by.get(position).toString());
		}else
		{
			// Views hidden here are not shown again in this method; since every row of one adapter
			// takes the same branch, recycled rows still match.
			tv1.setText("Total Amount :");
			tv2.setText("Total Paid :");
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			
			f_Date.setVisibility(View.GONE);
			f_P_by.setVisibility(View.GONE);
		}
	}
		
		/////Coloring the list items
				int color_value=position%2;

				// Odd positions use the second colour and even ones firstAtd; 0 is even, so the
				// first row gets firstAtd.
				if(color_value !=0)
				{
					convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
				}
					else 
					{
						convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.firstAtd));
					}
				
		return convertView;
	}
}
