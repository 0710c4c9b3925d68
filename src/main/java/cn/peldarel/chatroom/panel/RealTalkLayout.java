/*
 * Inflated panel with three text views, title, summary and content, that are filled in a single
 * call. Every constructor inflates the layout, so setContent works however the view is created,
 * including from XML.
 */
package cn.peldarel.chatroom.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.chatroom.R2;

public class RealTalkLayout extends LinearLayout {

    private TextView titleView;
    private TextView summaryView;
    private TextView contentView;

    public RealTalkLayout(Context context) {
        super(context);

        initViews();
    }

    public RealTalkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public RealTalkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflating with this as the root adds the layout's children to this LinearLayout, so the
        // lookups below find them.
        View view = LayoutInflater.from(getContext()).inflate(R2.layout.view_real_talk, this);

        titleView = (TextView)view.findViewById(R2.id.title);
        summaryView = (TextView)view.findViewById(R2.id.summary);
        contentView = (TextView)view.findViewById(R2.id.content);
    }

    public void setContent(String title, String summary, String content) {
        titleView.setText(title);
        summaryView.setText(summary);
        contentView.setText(content);
    }
}
