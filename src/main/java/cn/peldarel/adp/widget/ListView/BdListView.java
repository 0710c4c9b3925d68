/*
 * Gives a ListView a PullViewBase header. onTouchEvent turns a downward drag that starts at the
 * top into pull distances, then calls release when the finger lifts. A scroll listener the list
 * installs on itself fires the bottom callback and forwards every event to the caller's listener.
 * Refresh can also be started or stopped from code; every path goes through the header's state.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.peldarel.adp.widget.refresh.IRefreshable;

/**
 * A ListView with a pull-to-refresh header (setPullRefresh) and a callback when it comes to rest
 * at its last row while not refreshing.
 */
public class BdListView extends ListView {

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private PullViewBase pullView;
    private OnScrollToBottomListener bottomListener;
    private OnScrollListener userScrollListener;
    /**
     * The Y where the current pull began, or -1 while no pull is under way.
     */
    private float downY = -1;

    public BdListView(Context context) {
        this(context, null);
    }

    public BdListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public BdListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This listener is set through super so that the overridden setOnScrollListener below only
        // stores the caller's listener instead of replacing this one.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible, and never while the
                // header is refreshing.
                if (scrollState == SCROLL_STATE_IDLE && bottomListener != null && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1
                        && (pullView == null || pullView.getState() != IRefreshable.State.animating)) {
                    bottomListener.onScrollToBottom();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is kept aside and gets its events through the internal listener.
        userScrollListener = l;
    }

    public void setOnSrollToBottomListener(OnScrollToBottomListener listener) {
        bottomListener = listener;
    }

    /**
     * Any previous header is removed first, so only one is attached. The new header is added as
     * not selectable. A null pullView fails at getView.
     */
    public void setPullRefresh(PullViewBase pullView) {
        if (this.pullView != null) {
            removeHeaderView(this.pullView.getView());
        }
        this.pullView = pullView;
        addHeaderView(pullView.getView(), null, false);
    }

    /** Shows the header refreshing and asks its listener to refresh. */
    public void startPullRefresh() {
        if (pullView != null) {
            // Scrolls to row 0 so the refreshing header comes into view.
            setSelection(0);
            pullView.refresh(false);
        }
    }

    public void startRefresh() {
        startPullRefresh();
    }

    public void stopPullRefresh() {
        if (pullView != null) {
            pullView.done();
        }
    }

    public void completePullRefresh() {
        stopPullRefresh();
    }

    public void completeRefresh() {
        stopPullRefresh();
    }

    private boolean atTop() {
        // The list counts as at the top when row 0 is first and its top is not above the top
        // padding, or when there are no children.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the header is refreshing, touches skip pull handling and go straight to the list.
        if (pullView != null && pullView.getState() != IRefreshable.State.animating) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only start at the top. Otherwise -1 waits for a MOVE that reaches
                    // the top.
                    downY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began mid-list starts its pull at the point where it first
                    // reaches the top.
                    if (downY < 0 && atTop()) {
                        downY = ev.getY();
                    }
                    if (downY >= 0 && ev.getY() > downY) {
                        // The header grows by half the finger travel: a finger 200 px below downY
                        // pulls 100 px. Returning true keeps the list from scrolling along.
                        pullView.pull((int) ((ev.getY() - downY) / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (pullView.getState() != IRefreshable.State.idle) {
                        // a pull ends here: the list gets no click
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    // A short pull folds away, a long pull starts a refresh, and an idle header
                    // stays as it is.
                    pullView.release();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
