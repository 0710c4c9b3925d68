/*
 * Settings row with an icon, title, summary and enter arrow, inflated from the contact-service
 * layout. The XML constructor reads the icon, title, summary and arrow flag from the
 * profileSettingItem styleable into fields, and initView then applies them to the views. The
 * attributes must be read before initView runs. Later setters replace the summary or title text,
 * and one also sets a background on the summary.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.sweetcone.AppResources;

import com.hudongdianjing.liao.R;

public class ProfileSettingContactServiceItem extends RelativeLayout {

    private String title;
    private String summary;
    private Spanned summarySpanned;
    private int iconRes;
    private ImageView iconView;
    private ImageView enterView;
    private TextView summaryView;
    private TextView titleView;
    private boolean showArrow;

    public ProfileSettingContactServiceItem(Context context) {
        super(context);
        initView();
    }

    public ProfileSettingContactServiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the icon resource (default -1 when absent), 1 the title, 2 the summary and 3
        // the arrow flag, default true.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.profileSettingItem);
        title = ta.getString(1);
        summary = ta.getString(2);
        iconRes = ta.getResourceId(0, -1);
        showArrow = ta.getBoolean(3, true);
        ta.recycle();
        initView();
    }

    public ProfileSettingContactServiceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_profile_item_contact_servicelayout, this);
        iconView = (ImageView) view.findViewById(R.id.icon);
        // From the one-argument constructor iconRes is still 0, the texts are null and showArrow
        // is false. The row then starts with no icon, empty texts and a hidden arrow.
        iconView.setImageResource(iconRes);
        enterView = (ImageView) view.findViewById(R.id.enter);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(summary);
        if (!showArrow) {
            // INVISIBLE keeps the space the arrow would take, so the title and summary do not
            // shift.
            enterView.setVisibility(View.INVISIBLE);
        } else {
            enterView.setVisibility(View.VISIBLE);
        }
    }

    public void setSummary(Spanned summarySpanned) {
        this.summarySpanned = summarySpanned;
        // The Spanned overload keeps styled text such as colored spans; it is stored apart from
        // the plain summary field.
        summaryView.setText(summarySpanned);
    }

    public void setSummary(String summary) {
        this.summary = summary;
        summaryView.setText(summary);
    }

    /**
     * The background resource is applied to the summary view only, not to the whole row.
     */
    public void setSummaryAndBackground(String str, int resId) {
        this.summary = str;
        summaryView.setText(str);
        summaryView.setBackgroundResource(resId);
    }

    public void setSummaryTextColor(int color) {
        summaryView.setTextColor(color);
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }
}
