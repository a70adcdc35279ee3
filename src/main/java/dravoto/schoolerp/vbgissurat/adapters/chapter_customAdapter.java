/*
 * Binds a list of chapter titles to checkbox rows for picking chapters for a practice exam.
 * Checked state is not kept here: each row reads and writes the static selected_chap collection in
 * chapter_practiceexam, using the id at the same position in chapter_practiceexam.id_array. That
 * array must therefore line up with, and be at least as long as, the titles list passed in.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.chapter_practiceexam;

import java.util.ArrayList;

public class chapter_customAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * Static, so creating another instance replaces the list seen by every existing instance.
	 */
	private static ArrayList title;  
	int i=0;
    private static LayoutInflater inflater=null;
    public static CheckBox chk;
    public chapter_customAdapter(Activity a, ArrayList chapters) {
        activity = a;
        title = chapters;
    
       inflater = (LayoutInflater)activity.
               getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.test_chapter, null);
		
		// The font is created from assets again on every bind.
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/shruti_0.ttf");
			chk = (CheckBox)vi.findViewById(R.id.checkBox1);
			// A recycled row still carries the listener set for its previous position; removing it
			// first stops setChecked from adding or removing the old row's id in selected_chap.
			chk.setOnCheckedChangeListener(null);
			chk.setChecked(chapter_practiceexam.selected_chap.contains(chapter_practiceexam.id_array.get(position)));
			// The listener captures this bind's position, so toggling always acts on the id of the
			// row currently shown.
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String id=chapter_practiceexam.id_array.get(position);
					
					if(isChecked)
					{
						Log.e("check box is checked","checkbox is checked");
						Log.e("bny$$$$$$$$",id+"bny");
						chapter_practiceexam.selected_chap.add(id);
											
					}else
					{
						chapter_practiceexam.selected_chap.remove(id);
					}
					
				}
			});
			
        TextView tv = (TextView)vi.findViewById(R.id.textView2);
        TextView tv1 = (TextView)vi.findViewById(R.id.textView1);
        String chapter_title = (title.get(position).toString());
        
        tv.setTypeface(font);
        tv.setText(chapter_title);
		// Evaluated left to right, so position 0 gives the int 1 and then "1.", not "01.".
		tv1.setText(position+1+".");
		
        return vi;
	}

}
