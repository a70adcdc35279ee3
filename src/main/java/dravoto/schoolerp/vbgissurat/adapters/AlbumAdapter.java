/*
 * Feeds a gallery grid with one cell per album: each cell shows a cover image that Glide loads
 * from a URL, and the album name at the same index. The cell count comes from the URL list, so the
 * name list must be at least that long. Recycled cells keep their ViewHolder in the view tag, so
 * the lookups by id run only when a cell is first inflated.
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

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

/**
 * Adapter for the album image in the gallery
 */
public class AlbumAdapter extends BaseAdapter {
    /**
     * Scratch holder for the cell being bound; every getView call overwrites it, and it carries
     * nothing from one row to the next.
     */
    ViewHolder viewHolder = null;
    private Activity dactivity;
    private ArrayList<String> dAlbumname, dImageUrl;
    private LayoutInflater inflater;

    public AlbumAdapter(Activity dactivity, ArrayList<String> dAlbumname, ArrayList<String> dImageUrl) {
        this.dactivity = dactivity;
        this.dImageUrl = dImageUrl;
        this.dAlbumname = dAlbumname;
        inflater = (LayoutInflater) this.dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dImageUrl.size();
    }

    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.grid_albumgallary, null);
            viewHolder.imgHold = (ImageView) view.findViewById(R.id.galleryimageView1);
            viewHolder.alubumtext = (TextView) view.findViewById(R.id.alubumtext);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Glide shows the load drawable while fetching and the broken-image icon if loading fails;
        // centerCrop fills the cell without distorting the image.
        Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().placeholder(R.drawable.load).error(R.drawable.ic_broken_image_black_48dp).into(viewHolder.imgHold);
        viewHolder.alubumtext.setText(dAlbumname.get(position));
        return view;
    }

    private static class ViewHolder {
        ImageView imgHold;
        TextView alubumtext;
    }
}
