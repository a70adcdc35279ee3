/*
 * Spinner adapter whose closed row and drop-down rows both come from getCustomView, pairing each
 * album title with an image loaded by Glide. contentArray and imageArray are read at the same
 * position, so the image list must be at least as long as the title list.
 */
package dravoto.schoolerp.vbgissurat.adapters;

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

	public SpinnerAlbumAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects, ArrayList<String> objectsImg) {
		// The textViewResourceId argument is not used; the row layout and text view are fixed to
		// spinner_layout and spinnerTextView.
		super(context, R.layout.spinner_layout, R.id.spinnerTextView, objects);
		this.ctx = context;
		this.contentArray = objects;
		this.imageArray = objectsImg;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	/**
	 * Inflates a fresh row on every call instead of reusing cnvtView.
	 */
	public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mySpinner = inflater.inflate(R.layout.spinner_layout, prnt, false);
		TextView main_text = (TextView) mySpinner
				.findViewById(R.id.spinnerTextView);
		TextView countMedia = (TextView) mySpinner.findViewById(R.id.txtCount);
		main_text.setText(contentArray.get(pos));

		ImageView left_icon = (ImageView) mySpinner
				.findViewById(R.id.spinnerImages);
		// Loads the image at pos cropped to 250 by 250, showing a half-size thumbnail first and
		// the launcher icon while loading and on failure.
		Glide.with(ctx).load(imageArray.get(pos)).centerCrop()
				.override(250, 250).thumbnail(0.5f)
				.placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
				.into(left_icon);

		return mySpinner;

	}
}
