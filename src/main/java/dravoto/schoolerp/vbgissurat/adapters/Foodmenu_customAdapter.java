/*
 * Backs an expandable list of food-menu groups, where each group header string is a key into two
 * parallel maps: one holds the child item names and the other holds matching calorie values. Group
 * rows show the header in bold; child rows show "- name" beside "value Cal", both in a font loaded
 * from assets. For each header key, both maps must hold lists in the same order, with the value
 * list at least as long as the name list, because getChild and getChildValue read them with the
 * same childPosition. Group sizes come from the name map alone.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Foodmenu_customAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by the same header strings as _listDataChild; entry i of each list is the calorie text
     * for child name i.
     */
    public HashMap<String, List<String>> _listDataValue;
    public HashMap<String, List<String>> _listDataChild;
    private Context _context;
    private ArrayList<String> _listDataHeader;

    public Foodmenu_customAdapter(Context context, ArrayList<String> listDataHeader,
                                  HashMap<String, List<String>> listChildData,
                                  HashMap<String, List<String>> List_Value) {
                this._context = context;
                this._listDataHeader = listDataHeader;
                this._listDataChild = listChildData;
                this._listDataValue = List_Value;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws NullPointerException if the header has no list in the map, but getChildrenCount
        // reports 0 for such a group, so the list never asks for its children.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    public Object getChildValue(int groupPosition, int childPosition) {
        // Uses the same index as getChild, so a value list shorter than the name list throws
        // IndexOutOfBoundsException while binding the row.
        return this._listDataValue.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates only when the list hands over no recycled row; a recycled row already holds
        // both TextViews.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_food, null);
        }

        // The typeface is built from the asset file again on every child bind, not cached.
        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/shruti_0.ttf");

         TextView txtListChildheader = (TextView) convertView
                 .findViewById(R.id.lblchilheader);

        TextView tv_child_value = (TextView) convertView
                .findViewById(R.id.tv_child);

         final String childText = (String) getChild(groupPosition, childPosition);
        final String childTextValue = (String) getChildValue(groupPosition, childPosition);

         txtListChildheader.setTypeface(font);
        txtListChildheader.setText("- " + childText);

        tv_child_value.setTypeface(font);
        // For example, a value string "250" is shown as "250 Cal".
        tv_child_value.setText(childTextValue + " Cal");

         return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        int i = 0;

       String key = this._listDataHeader.get(groupPosition);
        // A header with no child list gets a count of 0, and the toast shows each time the list
        // asks for this count, which can be more than once per layout pass.
        if (this._listDataChild.get(key) == null) {
            Toast.makeText(_context, "NO sub-Topics in this chapter", Toast.LENGTH_SHORT).show();
        } else {

            // The count comes only from the name list, so the value map must not be shorter for
            // the same key.
            i = this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        }
        return i;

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
        // Ids are plain positions; hasStableIds returns false, so the list does not treat them as
        // tied to the data.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_foodmenu, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.ListHeaderfoodmenu);

        // The group header uses the same asset font as the child rows, rendered bold.
        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/shruti_0.ttf");
        lblListHeader.setTypeface(font, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
