/*
 * Inflates text_progressbar_layout into this LinearLayout and keeps references to its label and
 * progress bar so the label text can be set.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.peldarel.adk.R;

public class TextProgressBar extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;

    public TextProgressBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        View view = inflate(getContext(), R.layout.text_progressbar_layout, this);
        textView = (TextView) view.findViewById(R.id.text);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    public void setText(String text){
        textView.setText(text);
    }

    /**
     * The visibility is copied to the inner progress bar as well, so the progress bar follows the
     * container's state.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        progressBar.setVisibility(visibility);
    }
}
