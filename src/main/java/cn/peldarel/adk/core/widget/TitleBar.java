/*
 * Builds a title bar in code as a FrameLayout of three TextViews: back on the left, the title
 * centred and a right button on the right. addText gives each child the same padding, centred
 * black text and full height, and its layout gravity decides where it sits. The right button
 * starts GONE, and setRightText shows or hides it by whether its text is empty, so both the layout
 * attributes and later calls go through that one rule.
 */
package cn.peldarel.adk.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;

/**
 * A screen's title bar: back on the left (finishes the activity unless given another listener),
 * the title in the middle and an optional text button on the right. Title and right text can
 * come from the layout (titleBarText, titleBarRightText) or from code.
 */
public class TitleBar extends FrameLayout {
    private TextView backView;
    private TextView titleView;
    private TextView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels; at a density of 3 this is 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backView = addText(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        backView.setText(R.string.title_bar_back);
        titleView = addText(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightView = addText(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightView.setVisibility(GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the click does
                // nothing, and getBackView lets callers replace this listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        if (attrs != null) {
            // Attributes are read only when inflated from XML; a missing one gives null, which
            // clears the title and hides the right button.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            setText(a.getString(R.styleable.TitleBar_titleBarText));
            setRightText(a.getString(R.styleable.TitleBar_titleBarRightText));
            // Returns the TypedArray for reuse, so it must not be read after this.
            a.recycle();
        }
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        // Width fits the text and height fills the bar.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public String getText() {
        return titleView.getText().toString();
    }

    /**
     * An empty text hides the right button.
     */
    public void setRightText(String text) {
        rightView.setText(text);
        // Both null and "" hide the button; whitespace-only text still shows it.
        rightView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setRightText(int resId) {
        // Goes through the String overload so the same hide rule applies.
        setRightText(getResources().getString(resId));
    }

    /**
     * A disabled right button is greyed and takes no clicks.
     */
    public void setRightTextEnable(boolean enable) {
        rightView.setEnabled(enable);
        // setEnabled alone does not grey the text, so the colour marks the state; enabling
        // restores black.
        rightView.setTextColor(enable ? Color.BLACK : Color.GRAY);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public View getRightView() {
        return rightView;
    }

    public View getBackView() {
        return backView;
    }
}
