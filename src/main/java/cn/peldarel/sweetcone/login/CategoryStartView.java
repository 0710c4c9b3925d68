/*
 * A login option panel with QQ, Weibo, WeChat and phone buttons, a tip line and a clickable
 * user-protocol notice. init inflates the layout and picks the tip text by whether a user id is
 * already stored. The buttons respond only after setMonitor. setMonitor wires each button to the
 * listener with its own login type code, and only the Weibo button also passes the share checkbox
 * state as the share flag.
 */
package cn.peldarel.sweetcone.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.sweetcone.mine.UserAgreeMentActivity;

import com.hudongdianjing.liao.R;

public class CategoryStartView extends RelativeLayout {

	private View qqView;
	private View weiboView;
	private View wxView;
	private View phoneView;
	private TextView loginTipView;
    private TextView protocolRemindView;
	private CheckBox shareCheckBox;

	private Context context;
	/**
	 * Held for the click handlers, which read this field when a click happens. The buttons have no
	 * click handlers until setMonitor runs.
	 */
	private ActionListener monitor = null;

	public CategoryStartView(Context context) {
		super(context);
		init(context);
	}

	public CategoryStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CategoryStartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// A transparent background lets whatever sits behind this panel show through.
		this.setBackgroundColor(Color.TRANSPARENT);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this RelativeLayout,
		// so the findViewById calls below find them.
		mInflater.inflate(R.layout.category_start_layout, this);

		qqView = findViewById(R.id.qq);
		weiboView = findViewById(R.id.weibo);
		wxView = findViewById(R.id.wx);
		loginTipView = (TextView) findViewById(R.id.login_tip);
        phoneView = findViewById(R.id.phone);
		UserSettingsManager manager = UserSettingsManager.getInstance();
		// A non-empty stored uid means this device has logged in before, so the returning-user tip
		// is shown instead of the new-user one.
		if (StringHelper.isNotEmpty(manager.getUid())) {
			loginTipView.setText(getResources().getString(R.string.login_old));
		} else {
			loginTipView.setText(getResources().getString(R.string.login_new));
		}

        protocolRemindView = (TextView)findViewById(R.id.protocol_remind);
        // Html.fromHtml renders the markup in the string resource. The whole text view acts as one
        // click target that opens the agreement screen.
        protocolRemindView.setText(Html.fromHtml(getResources().getString(R.string.login_user_protocol)));
        protocolRemindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreeMentActivity.start(getContext());
            }
        });

		shareCheckBox = (CheckBox) findViewById(R.id.share_check);
	}

	/**
	 * The login type codes are 3 for the qq button, 1 for weibo, 2 for wx and 4 for phone.
	 * shareFlag is 1 or 0.
	 */
	public interface ActionListener {
		public void onOptionSelected(int loginType, int shareFlag);
	}

	/**
	 * Each call installs new click handlers on all four buttons and replaces the listener they
	 * report to.
	 */
	public void setMonitor(ActionListener listener) {
		this.monitor = listener;
		qqView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monitor.onOptionSelected(3, 0);

			}
		});
		weiboView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this option passes the checkbox state. The other three always report a
				// share flag of 0.
				monitor.onOptionSelected(1,
						shareCheckBox.isChecked() ? 1 : 0);

			}
		});
		wxView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monitor.onOptionSelected(2, 0);

			}
		});
		phoneView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monitor.onOptionSelected(4, 0);

			}
		});
	}
}
