/*
 * Supplies the home menu grid: each cell shows a label from the string array and an icon drawn in
 * the Font Awesome font. A red badge appears when that menu item has a nonzero alert count. The
 * cell count is the label count; the icon array and the alert list are read at the same position
 * and must be at least as long.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.Utils.FontManager;

import java.util.ArrayList;

public class CustomadapterHome extends BaseAdapter {
    String[] result;
    Activity context;
    int[] imageId;
    ArrayList<Integer> alertmenuList;
    private static LayoutInflater inflater = null;

    public CustomadapterHome(Activity mainActivity, String[] homePrglistValues,
                             int[] homePrgImages, ArrayList<Integer> alertmenuList) {
        result = homePrglistValues;
        context = mainActivity;
        imageId = homePrgImages;
        this.alertmenuList = alertmenuList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return result.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv, img;
        ImageView redalert;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the badge starts
        // from the layout's own visibility each time.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_grid2, null);

        holder.redalert = (ImageView) rowView.findViewById(R.id.redalert);

        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (TextView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(result[position]);

        Typeface typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");

        FontManager.markAsIconContainer(holder.img, typeface);

        // imageId holds string resource ids; setText(int) looks up their text, which the icon font
        // draws as the symbol.
        holder.img.setText(imageId[position]);

        // Any nonzero count shows the badge; zero leaves the badge as the layout inflated it.
        if (alertmenuList.get(position) != 0)
            holder.redalert.setVisibility(View.VISIBLE);

        return rowView;
    }


}
