/*
 * Inflates loading_item into this LinearLayout and switches its spinner and status text between a
 * loading state and an idle state. The child views are looked up once at construction, so the
 * layout must contain the ids progress and content.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.peldarel.adk.R;

public class LoadingView extends LinearLayout {
    private Context context = null;
    private ProgressBar progressBar = null;
    private TextView contentText = null;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loading_item, this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        contentText = (TextView) findViewById(R.id.content);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        contentText.setText(R.string.load_ing);
        invalidate();
    }

    public void hideLoading() {
        // The text changes to load_start only when the spinner was showing, so hiding an already
        // hidden view keeps whatever text it had.
        if (progressBar.getVisibility() == VISIBLE) {
            contentText.setText(R.string.load_start);
        }
        progressBar.setVisibility(GONE);
        invalidate();
    }

    /**
     * Unlike hideLoading, this also hides the text and leaves its string unchanged.
     */
    public void hideContent() {
        progressBar.setVisibility(GONE);
        contentText.setVisibility(GONE);
        invalidate();
    }
}
