/*
 * Adds nothing to PullViewBase beyond a constructor that passes the context up.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;

public class PullRefreshView extends PullViewBase {

    public PullRefreshView(Context context) {
        super(context);
    }
}
