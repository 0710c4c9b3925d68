/*
 * Settings row with an icon, a title and a switch on the right. The XML constructor reads the icon
 * and title from the profileSettingItem styleable before initView inflates the layout and applies
 * them. Callers then register a state listener and flip the switch through switchOn and switchOff,
 * which delegate to the switch view found in initView.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView.OnSwitchStateChangeListener;
import cn.peldarel.sweetcone.AppResources;

import com.hudongdianjing.liao.R;

/**
 * 开关状态view
 */
public class ProfileSwitchItem extends RelativeLayout {

    private String title;
    private int iconRes;
    private ImageView iconView;
    private BdSwitchView switchView;
    private TextView titleView;
    private OnSwitchStateChangeListener switchListener;

    public ProfileSwitchItem(Context context) {
        super(context);
        initView();
    }

    public ProfileSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses index 0 for the icon (default -1) and 1 for the title; the summary and arrow
        // entries of the same styleable are not read here.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.profileSettingItem);
        title = ta.getString(1);
        iconRes = ta.getResourceId(0, -1);
        ta.recycle();
        initView();
    }

    public ProfileSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_profile_switcher_item_layout, this);
        iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageResource(iconRes);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        switchView = (BdSwitchView) view.findViewById(R.id.switch_right_image);
    }

    public void setSwitchListen(OnSwitchStateChangeListener switchListener) {
        // The listener is kept in a field and also handed to the switch view, which is the object
        // that invokes it.
        this.switchListener = switchListener;
        switchView.setOnSwitchStateChangeListener(switchListener);
    }

    public void switchOn() {
        switchView.switchOn();
    }

    public void switchOff() {
        switchView.switchOff();
    }
}
