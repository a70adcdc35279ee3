/*
 * Adapter for an album Spinner that renders every row, collapsed or in the drop-down, from
 * spinner_layout, with the album name as text and a cover image loaded through Glide. The name and
 * cover lists are parallel, so the image list needs an entry at every name position.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class SpinnerAlbumAdapter extends ArrayAdapter<String> {

    private Context ctx;
    private ArrayList<String> contentArray;
    private ArrayList<String> imageArray;

    /**
     * The super call fixes the layout and text view id; the textViewResourceId argument does not
     * change them.
     */
    public SpinnerAlbumAdapter(Context context, int textViewResourceId,   ArrayList<String> objects, ArrayList<String> imageUrl) {
        super(context, R.layout.spinner_layout, R.id.spinnerTextView,objects);
        ctx = context;
        contentArray = objects;
        imageArray = imageUrl;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {   return getCustomView(position, convertView, parent);   }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {   return getCustomView(position, convertView, parent);   }

    /**
     * Inflates a new row on every call rather than reusing convertView. Glide loads the cover
     * center-cropped at 250x250 pixels, shows a half-size thumbnail first, and uses the launcher
     * icon while loading and on error.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinnerTextView);
        TextView txtPostCount = (TextView) row.findViewById(R.id.txtCount);
        label.setText(contentArray.get(position));
        ImageView icon = (ImageView) row.findViewById(R.id.spinnerImages);

        Glide.with(ctx)
                .load(imageArray.get(position))
                .centerCrop()
                .override(250, 250)
                .thumbnail(0.5f)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(icon);
        return row;
    }
}
