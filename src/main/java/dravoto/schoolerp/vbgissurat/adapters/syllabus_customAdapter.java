/*
 * Backs an expandable syllabus list. Each group is a chapter title from _listDataHeader, and its
 * children are the topic strings stored in _listDataChild under that exact title. Group and child
 * views are inflated only when no convertView is given, and both draw their text in the shruti_0
 * font loaded from assets on each bind. Groups are numbered from 1 and children as group.child,
 * and the ids are plain positions.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class syllabus_customAdapter extends BaseExpandableListAdapter {
	 private Context _context;
	    private ArrayList<String> _listDataHeader; // header titles
	    // child data in format of header title, child title
	    private HashMap<String,  List<String>> _listDataChild;

	    public syllabus_customAdapter(Context context, ArrayList<String> listDataHeader,
	                                 HashMap<String, List<String>> listChildData) {
	        this._context = context;
	        this._listDataHeader = listDataHeader;
	        this._listDataChild = listChildData;
	    }

	    @Override
	    public Object getChild(int groupPosition, int childPosititon) {
	        // The lookup goes by header string, so chapters with identical titles share one child
	        // list. A title with no entry yields null here, but getChildrenCount reports 0 for it.
	        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
	                .get(childPosititon);
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }

	    @Override
	    public View getChildView(int groupPosition, final int childPosition,
	                             boolean isLastChild, View convertView, ViewGroup parent) {

	        final String childText = (String) getChild(groupPosition, childPosition);

	        if (convertView == null) {
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.list_item_syllabus, null);
	        }
	        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/shruti_0.ttf");


	        TextView txtListChild = (TextView) convertView
	                .findViewById(R.id.lblchilheader);
	        TextView tv_child_no = (TextView) convertView
	                .findViewById(R.id.tv_child);
	        txtListChild.setTypeface(font);
	        txtListChild.setText(childText);
	        // groupPosition + 1 is computed as an int before concatenation: group 1, child 2 gives
	        // "2.3".
	        tv_child_no.setText(groupPosition + 1 + "." + (childPosition + 1) + "");

	        return convertView;
	    }

	    @Override
	    public int getChildrenCount(int groupPosition) {
	        // A title absent from the map, or mapped to null, counts as zero topics, and a toast
	        // is shown on every such call.
	        if (this._listDataChild.get(this._listDataHeader.get(groupPosition)) == null) {
	            Toast.makeText(_context, "NO sub-Topics in this chapter", Toast.LENGTH_SHORT).show();
	            return 0;
	        } else {
	            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
	                    .size();
	        }
	    }

	    @Override
	    public Object getGroup(int groupPosition) {
	        return this._listDataHeader.get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	        return this._listDataHeader.size();
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	    static ImageView imgm;

	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded,
	                             View convertView, ViewGroup parent) {
	        String headerTitle = (String) getGroup(groupPosition);
	        if (convertView == null) {
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.list_group_syllabus, null);
	        }

	        TextView lblListHeader = (TextView) convertView
	                .findViewById(R.id.lblListHeader);
	        TextView tv = (TextView) convertView
	                .findViewById(R.id.tv);
	        imgm=(ImageView) convertView
	                .findViewById(R.id.imageView1);
	        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/shruti_0.ttf");

	        lblListHeader.setTypeface(font, Typeface.BOLD);
	        lblListHeader.setText(headerTitle);
	        tv.setTypeface(font, Typeface.BOLD);
	        // Group numbers start at 1, matching the first part of each child number.
	        tv.setText((groupPosition + 1) + "");

	        return convertView;
	    }

	    @Override
	    public boolean hasStableIds() {
	        // Ids are positions, which shift whenever the data changes, so they are declared
	        // unstable.
	        return false;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
}
