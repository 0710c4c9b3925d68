/*
 * Subclasses BaseListViewHolder, handing the context straight to its constructor and adding
 * nothing else.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import cn.peldarel.adp.widget.ListView.BaseListViewHolder;

public class ListViewHolder extends BaseListViewHolder {

    public ListViewHolder(Context context) {
        super(context);
    }

}
