/*
 * Builds the review list shown after a test. For each question it renders HTML in WebViews for the
 * question, the correct answer, the user's answer and a solution, and marks the answer right or
 * wrong. Questions and solutions are lists indexed by position, while the correct and chosen
 * answers are maps keyed by that same position; an unanswered question simply has no key in
 * selected. A solution equal to "<br>" is treated as absent. getView first lays out the row by
 * whether the question was answered, then a second block overrides parts of it by whether the
 * answer matches.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class solution_customAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * All four data fields are static, so a new adapter replaces them for every instance.
	 */
	private static ArrayList Que;
	private static HashMap<Integer,String> trueans;
	private static HashMap<Integer,String> selected;
	private static ArrayList sol;

	int i=0;
    private static LayoutInflater inflater=null;
    public static CheckBox chk;
    public solution_customAdapter(Activity a, ArrayList que,HashMap<Integer,String>TrueAns,HashMap<Integer, String>SelectedAns,ArrayList Sol) {
        activity = a;
        Que = que;
        trueans=TrueAns;
        selected=SelectedAns;
        sol=Sol;
       inflater = (LayoutInflater)activity.
               getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
	public int getCount() {
		return Que.size();
	}
 
	@Override
	public Object getItem(int position) {
		return position;
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("position~~~~~~~~~",position+"position");
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.solution_inflated, null);	
			TextView textView1_no,textView3_select,textView12;
			final TextView tv;
			final WebView web1,web2,web3,webView4;
			ImageView img_tick;
			
			textView1_no=(TextView)vi.findViewById(R.id.textView1_no);
			textView3_select=(TextView)vi.findViewById(R.id.textView3_select);
			textView12=(TextView)vi.findViewById(R.id.textView2);
			tv=(TextView)vi.findViewById(R.id.textView1_solu);
			img_tick=(ImageView)vi.findViewById(R.id.imageView1_right);
			textView1_no.setText("Q:"+(position+1));
				
			web1=(WebView)vi.findViewById(R.id.webView1);
			web2=(WebView)vi.findViewById(R.id.webView2);
			web3=(WebView)vi.findViewById(R.id.webView3);
			webView4=(WebView)vi.findViewById(R.id.webView4);
			// The asset base URL lets relative references inside the HTML resolve against the
			// app's assets.
			web1.loadDataWithBaseURL("file:///android_asset/",Que.get(position).toString(),"text/html",  "UTF-8",null);//display the question

			 Log.e("position@@@@@@@@@@@@@@@@@@@",sol.get(position)+"position");
			 // "<br>" marks a question with no solution, and then webView4 is given no content.
			 if(!sol.get(position).equals("<br>"))
			 {
				 Log.e("YYYYYYYYYYYYYYYYYYYYYYYY","YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
				 webView4.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(),"text/html",  "UTF-8",null);
			 }
			 else
			 {
				 Log.e("ZZZZZZZZZZZZZZZZZZZZZZZZZZz","ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZz");
				 tv.setText("");
			 }
			// web2 and its label are only written when a correct answer exists for this position;
			// otherwise they are not touched here.
			if( trueans.containsKey(position))
			{
				web2.loadDataWithBaseURL("file:///android_asset/",trueans.get(position).toString(),"text/html",  "UTF-8",null);//display the correct answer
				textView12.setText("Correct Ans:");
			}
			// Unanswered: web3 shows the solution under "Solution:", or is hidden when there is
			// none. The webView4 area is hidden so the solution appears only once.
			if(!selected.containsKey(position))
			{
			 if(!sol.get(position).equals("<br>"))
			 {
				 Log.e("YYYYYYYYYYYYYYYYYYYYYYYY","YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
				 web3.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(),"text/html",  "UTF-8",null);
				 textView3_select.setText("Solution:");
				 textView3_select.setVisibility(View.VISIBLE);
				 web3.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 Log.e("ZZZZZZZZZZZZZZZZZZZZZZZZZZz","ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZz");
				 textView3_select.setVisibility(View.GONE);
				 web3.setVisibility(View.GONE);
			 }
				
				webView4.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			}
			else
			{
				// Answered: web3 first shows the chosen answer under "Your Ans:"; the block below
				// may replace this.
				web3.setVisibility(View.VISIBLE);
				textView3_select.setVisibility(View.VISIBLE);
				textView3_select.setText("Your Ans:");
				web3.loadDataWithBaseURL("file:///android_asset/",  selected.get(position).toString(),"text/html",  "UTF-8",null);//display selected option as user marked
			}
		// An answered position needs a matching key in trueans, since the comparison calls
		// toString on its value.
		if(selected.containsKey(position))
		{
			img_tick.setVisibility(View.VISIBLE);
		// Correct only when the two stored HTML strings are exactly equal. For example, selected
		// {2:"B"} with trueans {2:"B"} takes this branch: web2 shows the chosen answer labelled
		// "Your Ans:", web3 is reused for the solution, and webView4 is hidden.
		if(selected.get(position).toString().equals(trueans.get(position).toString()))
		{img_tick.setBackgroundResource(R.drawable.correct);
			webView4.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			web2.loadDataWithBaseURL("file:///android_asset/",  selected.get(position).toString(),"text/html",  "UTF-8",null);//display selected option as user marked
			textView12.setText("Your Ans:");

			 if(!sol.get(position).equals("<br>"))
			 {
				 Log.e("YYYYYYYYYYYYYYYYYYYYYYYY","YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
				 web3.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(),"text/html",  "UTF-8",null);
				 textView3_select.setText("Solution:");
			 }
			 else
			 {
				 Log.e("ZZZZZZZZZZZZZZZZZZZZZZZZZZz","ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZz");
				 textView3_select.setVisibility(View.GONE);
				 web3.setVisibility(View.GONE);
			 }
			}
		else
		{
			// Wrong: web3 keeps the chosen answer loaded above and web2 keeps the correct answer.
			// The solution moves to webView4, with tv shown only when a solution exists.
			web3.setVisibility(View.VISIBLE);
			textView3_select.setVisibility(View.VISIBLE);
			img_tick.setBackgroundResource(R.drawable.wrong);
			if(!sol.get(position).equals("<br>"))
			 {
				 Log.e("YYYYYYYYYYYYYYYYYYYYYYYY","YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
				 webView4.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(),"text/html",  "UTF-8",null);
				 webView4.setVisibility(View.VISIBLE);
				 tv.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 Log.e("ZZZZZZZZZZZZZZZZZZZZZZZZZZz","ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZz");
				 tv.setVisibility(View.GONE);
				 webView4.setVisibility(View.GONE);
			 }
		}}else
		{
			// Hiding the tick keeps a recycled row from showing the previous question's mark.
			img_tick.setVisibility(View.GONE);
		}
		return vi;
	}

}
