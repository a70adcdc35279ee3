/*
 * Shows a list of image paths or URLs as swipeable full-screen pages in a ViewPager, one page per
 * entry. Each page is inflated from a layout, has its image loaded by Glide with a placeholder, is
 * added to the container, and is returned as its own key object. isViewFromObject and destroyItem
 * rely on that key being the page view and cast it to RelativeLayout, so the layout root must be a
 * RelativeLayout.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;

import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter
{

    // Declare Variables
    private Activity _activity;
    private LayoutInflater inflater;
    private List<String> _imagePaths;

    public FullScreenImageAdapter(Activity activity, List<String> imagePaths)
    {
        this._activity = activity;
        this._imagePaths = imagePaths;
        inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key object is the page view returned by instantiateItem, so identity comparison is
        // enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {

        // attachToRoot is false because the page is added to the ViewPager by hand a few lines
        // below.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);
        ImageView  imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);

                // The placeholder drawable shows until Glide finishes loading the path at this
                // position.
                Glide.with(_activity).load(_imagePaths.get(position))
                .placeholder(R.drawable.load).into(imgDisplay);
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
