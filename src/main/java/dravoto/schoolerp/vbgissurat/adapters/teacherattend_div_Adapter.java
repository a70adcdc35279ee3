/*
 * Shows one text row per list entry, writing each entry's toString into the subjectname view of
 * custom_list_subjects. Rows are recycled through convertView. The list and inflater are static,
 * so constructing another instance replaces them for every existing one.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class teacherattend_div_Adapter extends BaseAdapter{
	private Activity activity;
	private static ArrayList title;  
	int i=0;
    private static LayoutInflater inflater=null;
    public static CheckBox chk;
    public teacherattend_div_Adapter(Activity a, ArrayList Title) {
        activity = a;
        title = Title;
       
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
    /**
     * Overwritten on every getView call, so it holds the title of the row drawn last, not of any
     * chosen row.
     */
    static String titleText;
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.custom_list_subjects, null);
		
		TextView tv_subname = (TextView)vi.findViewById(R.id.subjectname);
		
		// A null entry makes toString throw NullPointerException.
		titleText = (title.get(position).toString());
		
		tv_subname.setText(titleText);
				
		return vi;
	}

}
