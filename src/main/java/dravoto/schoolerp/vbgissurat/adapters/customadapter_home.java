/*
 * Fills a grid of home menu tiles from parallel data: result gives the label, imageId the drawable
 * resource and alertmenuList a per-tile count. All three need at least result.length entries. Each
 * call inflates a new custom_grid view and a new Holder, and convertView is never reused.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class customadapter_home extends BaseAdapter {

    String[] result;
    Activity context;
    int[] imageId;
    ArrayList<Integer> alertmenuList;
    private static LayoutInflater inflater = null;

    public customadapter_home(Activity mainActivity, String[] result,
                              int[] imageId, ArrayList<Integer> alertmenuList) {
        this.result = result;
        context = mainActivity;
        this.imageId = imageId;
        this.alertmenuList = alertmenuList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Holds the three views of one tile; here it is only a local in getView and is not attached to
     * the row with setTag.
     */
    public class Holder {
        TextView tv;
        ImageView img;
        ImageView redalert;

    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_grid, null);
        holder.redalert = (ImageView) rowView.findViewById(R.id.redalert);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(result[position]);

        holder.img.setImageResource(imageId[position]);

        // A nonzero entry shows the red alert marker, and zero leaves the marker as inflated. For
        // example, the list [0, 3] shows the marker only on the second tile.
        if (alertmenuList.get(position) != 0) {
            holder.redalert.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
