package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adp.widget.ListView.BdListView;

/**
 * The app's list: pull to refresh and scroll-to-bottom of BdListView, a spinner at its end while
 * its first data loads, and the images of the rows about to be seen loaded ahead once new data is
 * in.
 */
public class BBListView extends BdListView {
    private ProgressBar loadingView;

    public BBListView(Context context) {
        super(context);
    }

    public BBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addFooterView(loadingView, null, false);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            removeFooterView(loadingView);
            loadingView = null;
        }
    }

    /**
     * New data is in the adapter: its rows' images are loaded ahead.
     */
    public void notifyDataLoaded() {
        ListImagePreloader.schedulePreload(this);
    }

    public void onDataChanged() {
        notifyDataLoaded();
    }
}
