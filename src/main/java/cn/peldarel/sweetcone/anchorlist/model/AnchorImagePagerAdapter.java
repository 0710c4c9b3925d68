/*
 * Pager adapter that makes one full-size BBImageView per image id, each loading the big-suffix
 * image with FIT_CENTER scaling and sending taps to one shared click listener. Each page's view is
 * its own key object, added to the container when created and removed when destroyed, and the
 * primary page reloads its image.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;

import java.util.LinkedList;

public class AnchorImagePagerAdapter extends PagerAdapter {
    private LinkedList<String> images = new LinkedList<String>();
    private View.OnClickListener clickListener;

    /**
     * The list is kept by reference and the pager is notified right away.
     */
    public void setImages(LinkedList<String> images) {
        this.images = images;

        notifyDataSetChanged();
    }

    /**
     * The listener is set on pages only as they are created, so pages that already exist keep the
     * previous one.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The image id at this position drives the load; the view is added to the container and
     * returned as the page key matched by isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String id = images.get(position);
        BBImageView imageView = new BBImageView(container.getContext());
        imageView.setImageID(id);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setSuffix(ImageConfig.imBigSuffix);
        imageView.loadImage();
        imageView.setOnClickListener(clickListener);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each time the pager makes a page primary, its image load is started again.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View) {
            ((BBImageView) object).loadImage();
        }
    }
}
