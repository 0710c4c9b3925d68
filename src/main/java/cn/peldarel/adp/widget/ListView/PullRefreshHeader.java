/*
 * Adds nothing to PullRefreshView beyond a constructor that passes the context up.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;

public class PullRefreshHeader extends PullRefreshView {

    public PullRefreshHeader(Context context) {
        super(context);
    }
}
