/* Stand-in for the obfuscated adapter library's view holder (com.b.a.a.a.c): a is the item view. */
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c extends RecyclerView.ViewHolder {
    public final View a;

    public c(View view) {
        super(view);
        a = view;
    }
}
