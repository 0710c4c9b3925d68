/*
 * Adds nothing to PullViewHolder; it only passes the context up.
 */
package cn.peldarel.adp.widget.ListView;

import android.content.Context;

public class BaseListViewHolder extends PullViewHolder {

    public BaseListViewHolder(Context context) {
        super(context);
    }
}
