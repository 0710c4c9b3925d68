/*
 * Lays out a tab view and a pill-shaped count badge in one FrameLayout. Every count interface it
 * implements funnels into setCount, which sets the badge's text and visibility together.
 */
package cn.peldarel.adk.core.tabHost_new.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tab's view in the tab bar with a red count badge at its top right; a count of 0 hides the
 * badge. Used alone, it is just the badge.
 */
public class CommonFragmentTabIndicator extends FrameLayout implements TabChangeCallback,
        TabBadgeListener, OnUnreadCountListener, UnreadCountCallback {
    private final TextView badge;

    public CommonFragmentTabIndicator(Context context) {
        this(context, null);
    }

    public CommonFragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        // This 4dp value in pixels sizes the whole badge: its side padding, a minimum width of
        // 16dp and a corner radius of 8dp. For example, at density 2 the padding is 8px and the
        // minimum width 32px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        badge.setPadding(pad, 0, pad, 0);
        badge.setMinWidth(pad * 4);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(pad * 2);
        badge.setBackground(bg);
        // The badge stays hidden until setCount gets a positive count.
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * The tab's own view, under the badge.
     */
    public void setTabView(View view) {
        // Index 0 puts the tab view first in drawing order, so the badge added in the constructor
        // stays on top of it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Above 99 the badge reads "99+".
     */
    public void setCount(int count) {
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        // Zero and negative counts hide the badge, but its text is still set, so a hidden badge
        // may hold, for example, "-3".
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setBadgeNum(int num) {
        setCount(num);
    }

    @Override
    public void onUnreadCountChanged(int count) {
        setCount(count);
    }

    @Override
    public void onUnreadCount(int count) {
        setCount(count);
    }
}
