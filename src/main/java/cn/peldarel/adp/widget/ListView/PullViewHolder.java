/*
 * Lets callers register a pull-refresh listener by wrapping it in PullViewBase's
 * OnRefreshListener, with the draging flag passed through unchanged. Each call replaces the
 * previous listener.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;

public class PullViewHolder extends PullRefreshHeader {

    public interface OnPullRefreshListener {
        void onPullRefresh(boolean draging);
    }

    public PullViewHolder(Context context) {
        super(context);
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(boolean draging) {
                listener.onPullRefresh(draging);
            }
        });
    }
}
