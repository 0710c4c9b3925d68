package cn.peldarel.adk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** A view holder: the layout inflated for a context. */
public class BaseView {
    protected Context context;
    protected View rootView;

    public BaseView(Context context, int layoutId) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getView() {
        return rootView;
    }
}
