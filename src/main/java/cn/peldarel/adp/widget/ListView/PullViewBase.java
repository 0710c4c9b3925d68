package cn.peldarel.adp.widget.ListView;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adp.R;
import cn.peldarel.adp.widget.refresh.IRefreshable;

/**
 * The pull-to-refresh header of a BdListView: it grows as the list is pulled down at its top,
 * asks to be released once pulled far enough, and while refreshing shows a spinner until the
 * list is told the refresh is done.
 */
public class PullViewBase {

    public interface OnRefreshListener {
        void onRefresh(boolean draging);
    }

    protected final Context context;
    private final LinearLayout view;
    private final ProgressBar progress;
    private final TextView text;
    private final int triggerHeight;
    private IRefreshable.State state = IRefreshable.State.idle;
    private OnRefreshListener listener;

    public PullViewBase(Context context) {
        this.context = context;
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setVisibility(ProgressBar.GONE);
        text = new TextView(context);
        view.addView(progress, new LinearLayout.LayoutParams(triggerHeight / 2, triggerHeight / 2));
        view.addView(text);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeight(0);
    }

    public LinearLayout getView() {
        return view;
    }

    public IRefreshable.State getState() {
        return state;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
        view.setVisibility(height > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    /** The list was pulled down by distance px. */
    void pull(int distance) {
        if (state == IRefreshable.State.animating) {
            return;
        }
        state = distance >= triggerHeight ? IRefreshable.State.pulling_refresh : IRefreshable.State.pulling_no_refresh;
        text.setText(state == IRefreshable.State.pulling_refresh ? R.string.adp_release_to_refresh : R.string.adp_pull_to_refresh);
        setHeight(Math.max(0, distance));
    }

    /** The finger was lifted: refreshes when pulled far enough, else folds away. */
    void release() {
        if (state == IRefreshable.State.pulling_refresh) {
            refresh(true);
        } else if (state == IRefreshable.State.pulling_no_refresh) {
            done();
        }
    }

    /** Shows the refreshing state and asks the listener to refresh. */
    public void refresh(boolean draging) {
        state = IRefreshable.State.animating;
        progress.setVisibility(ProgressBar.VISIBLE);
        text.setText(R.string.adp_refreshing);
        setHeight(triggerHeight);
        if (listener != null) {
            listener.onRefresh(draging);
        }
    }

    public void done() {
        state = IRefreshable.State.idle;
        progress.setVisibility(ProgressBar.GONE);
        setHeight(0);
    }
}
