/*
 * Fills a grid with thumbnails from one URL list and opens the entry at the same index of a second
 * list when a cell is tapped. getView reuses a cell's ViewHolder through the view tag, decides by
 * substring of the display URL whether to load it as an image or as a video with a play mark, and
 * loads it with Glide. The click handler tests the other URL and starts either a full-screen image
 * activity with the whole list or a video player. Only the display list sets the count.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.parent.FullScreenViewActivity;
import dravoto.schoolerp.vbgissurat.parent.Utilities;
import dravoto.schoolerp.vbgissurat.parent.VideoPlayerActivity;

import java.util.ArrayList;

public class PhotoGallaryAdapter extends BaseAdapter {
    ViewHolder viewHolder = null;
    private Activity dactivity;
    /**
     * dImageUrl is what the grid loads; oImageUrl is what a tap opens, matched by index.
     */
    private ArrayList<String> dImageUrl, oImageUrl;
    private LayoutInflater inflater;

    public PhotoGallaryAdapter(Activity activity, ArrayList<String> dImageUrlList, ArrayList<String> oImageUrlList) {
        dactivity = activity;
        dImageUrl = dImageUrlList;
        oImageUrl = oImageUrlList;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dImageUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.grid_gallary, null);
            viewHolder.imgHold = (ImageView) view.findViewById(R.id.galleryimageView1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Detection is a substring test, so "a.jpg?v=1" counts as an image; only the listed
        // lowercase and uppercase spellings match.
        if (dImageUrl.get(position).contains(".jpg") || dImageUrl.get(position).contains(".png") || dImageUrl.get(position).contains(".jpeg") ||
                dImageUrl.get(position).contains(".JPG") || dImageUrl.get(position).contains(".PNG") || dImageUrl.get(position).contains(".JPEG")) {
            // A view recycled from a video keeps its play mark unless hidden here
            view.findViewById(R.id.Videothumb2).setVisibility(View.GONE);
            Glide.with(dactivity)
                    .load(dImageUrl.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.load)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .into(viewHolder.imgHold);
        } else {
            // Only the lowercase ".mp4" spelling selects the video branch here.
            if (dImageUrl.get(position).contains(".mp4")) {
                ImageView img = (ImageView) view.findViewById(R.id.Videothumb2);
                img.setVisibility(View.VISIBLE);

                Glide.with(dactivity)
                        .load(dImageUrl.get(position))
                        .centerCrop()
                        .thumbnail( 0.5f )
                        .placeholder(R.drawable.load)
                        .error(R.drawable.ic_broken_image_black_48dp)
                        .into(viewHolder.imgHold);

            }
        }
        // The listener is set again on every bind so a recycled cell opens the entry at its
        // current position, captured through the final parameter.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On selecting grid view image Launching full screen image
                if (oImageUrl.get(position).contains(".jpg") || oImageUrl.get(position).contains(".png") ||
                        oImageUrl.get(position).contains(".jpeg") || oImageUrl.get(position).contains(".JPG") || oImageUrl.get(position).contains(".PNG") ||
                        oImageUrl.get(position).contains(".JPEG")) {
                    Intent i = new Intent(dactivity, FullScreenViewActivity.class);
                    // The full list and the tapped index are passed so the full-screen view can
                    // start at this image.
                    i.putExtra("imageList", oImageUrl);
                    i.putExtra("position", position);
                    dactivity.startActivity(i);
                } else {
                    if (oImageUrl.get(position).contains(".mp4") || oImageUrl.get(position).contains(".MP4")) {
                        // The video path travels in the static Utilities.VIDEOPATH, set before the
                        // activity starts, rather than as an intent extra.
                        Utilities.VIDEOPATH = oImageUrl.get(position);
                        Intent i = new Intent(dactivity, VideoPlayerActivity.class);
                        dactivity.startActivity(i);
                    }

                }

            }
        });
        return view;
    }

    /**
     * Caches the ImageView lookup in the view tag so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        ImageView imgHold;
    }
}
