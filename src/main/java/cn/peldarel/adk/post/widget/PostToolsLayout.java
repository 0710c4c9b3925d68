/*
 * Stacks two tool panels at full size in one RelativeLayout and passes the post screen's settings
 * on to them. init registers a ToolBarView under id 3 and an ExpressionPanelView under id 1. The
 * state listener goes only to the ExpressionPanelView; the key and tool mode go only to the
 * ToolBarView; the post handler and post type go to both. Both panels are built in init, so the
 * setters can be called any time after construction.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.post.Callback;

public class PostToolsLayout extends RelativeLayout {

    private ToolBarView facePanel = null;
    private ExpressionPanelView morePanel = null;

    /**
     * Keyed by the id given to addToolView. A repeated id replaces the map entry, but the earlier
     * view stays added as a child.
     */
    private SparseArray<View> toolViews = new SparseArray<>();

    //外部界面的状态回调
    private OnStateChangedListener stateListener = null;

    private Callback postHandler = null;

    private String key = null;

    public PostToolsLayout(Context context) {
        super(context);
        init();
    }

    public PostToolsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostToolsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        int bg = getResources().getColor(R2.color.common_bg);
        facePanel = new ToolBarView(getContext());
        morePanel = new ExpressionPanelView(getContext());
        facePanel.setBackgroundColor(bg);
        morePanel.setBackgroundColor(bg);

        addToolView(3, facePanel);
        addToolView(1, morePanel);
    }

    public void addToolView(int id, View v) {
        toolViews.put(id, v);
        // Each view is added to fill the whole layout.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setOnStateChangedListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
        morePanel.setOnStateChangedListener(this.stateListener);
    }

    public void setPostHandler(Callback postHandler) {
        this.postHandler = postHandler;
        facePanel.setPostHandler(this.postHandler);
        morePanel.setPostHandler(this.postHandler);
    }

    public void setKey(String key) {
        this.key = key;
        facePanel.setKey(this.key);
    }

    public void setPostType(int type) {
        facePanel.setPostType(type);
        morePanel.setPostType(type);
    }

    public void setToolMode(int mode) {
        facePanel.setMode(mode);
    }
}
