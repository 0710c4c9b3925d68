/*
 * Serves a fixed list of page Views to a ViewPager, using each View itself as its page object.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class PhoneNumPagerAdapter extends PagerAdapter {

    private LinkedList<View> views = new LinkedList<View>();

    public void addView(View view) {
        this.views.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * Set by notifyDataSetChanged to the page count. The next that many getItemPosition calls
     * report POSITION_NONE, so the pager drops and rebuilds every existing page. Later calls fall
     * back to the default, unchanged position. After three addView calls the counter is 3, and the
     * next three lookups each return POSITION_NONE.
     */
    private int pendingRemovals = 0;
    @Override
    public void notifyDataSetChanged() {
        pendingRemovals = getCount(); // 后续只需要将所有item都消除，数据更新即生效
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        int rtn = POSITION_NONE;
        if (pendingRemovals > 0) { // 消除所有老数据
            pendingRemovals--;
            rtn = POSITION_NONE;
        } else {
            rtn = super.getItemPosition(object);
        }
        return rtn;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Attaches the stored view itself, and destroyItem detaches it again.
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
