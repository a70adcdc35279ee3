/*
 * Feeds a ViewPager image slider from a list of image location strings. For each page,
 * instantiateItem inflates viewpager_item, has Glide load the string at that position into its
 * ImageView, and adds the page to the container. destroyItem later removes that same view, and
 * isViewFromObject matches pages by identity because the key object handed back is the page view
 * itself.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;

import java.util.List;

public class ViewpagerimgesliderAdapater  extends PagerAdapter
    {
        private Context mContext;
        private List<String> imgarrayList = null;


        public ViewpagerimgesliderAdapater(Context context,List<String> imgarrayList)
        {
            mContext = context;
            this.imgarrayList = imgarrayList;

        }

        @Override
        public int getCount()
        {
            return imgarrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The key returned by instantiateItem is the inflated root view, so the root of
            // viewpager_item must be a RelativeLayout or this cast and the one in destroyItem
            // throw ClassCastException.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            final View itemView=LayoutInflater.from(mContext).inflate(R.layout.viewpager_item,container,false);
            ImageView view = (ImageView) itemView.findViewById(R.id.img_pager_item);
            // Glide loads asynchronously, so the page is added and returned before its image
            // appears.
            Glide.with(mContext).load(imgarrayList.get(position)).into(view);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((RelativeLayout) object);
        }
    }
