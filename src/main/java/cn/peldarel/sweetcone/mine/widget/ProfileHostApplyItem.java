/*
 * Row that shows either an apply button or a status label, chosen by setStatus. The one- and
 * two-argument constructors inflate the layout and look up both text views, and setStatus relies
 * on those lookups having run.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hudongdianjing.liao.R;

public class ProfileHostApplyItem extends RelativeLayout {

    private TextView applyButton, statusText;

    public ProfileHostApplyItem(Context context) {
        super(context);
        initView();
    }

    public ProfileHostApplyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileHostApplyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_hot_apply_layout, this);
        statusText = (TextView) view.findViewById(R.id.apply_status);
        applyButton = (TextView) view.findViewById(R.id.apply_btn);
    }

    public void setStatus(int status) {
        // Status 1 shows the status label, hides the button and disables the row; any other value,
        // such as 0 or 2, shows the button and enables the row.
        if (status == 1) {
            statusText.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            setEnabled(false);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            setEnabled(true);
        }
    }

}
