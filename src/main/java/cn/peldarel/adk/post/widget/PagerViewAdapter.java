/*
 * Holds prebuilt page views for a ViewPager, in the order they were added. addPage appends one and
 * refreshes the pager. instantiateItem just attaches the stored view, which also serves as the
 * page key. The page made primary requests focus.
 */
package cn.peldarel.adk.post.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class PagerViewAdapter extends PagerAdapter {

    private LinkedList<View> views = new LinkedList<View>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int addPage(View view) {
        views.add(view);
        notifyDataSetChanged();
        // Returns the new page's index, so the first page added gets 0 and can later be fetched
        // with getPage.
        return views.size() - 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View getPage(int index) {
        return views.get(index);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (object instanceof View) {
            ((View) object).requestFocus();
        }
    }

}
