/*
 * A row for one withdrawal record that reuses the gain item layout. Its money, time and type views
 * show the withdrawal amount, a formatted creation time and the status.
 */
package cn.peldarel.sweetcone.mall.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adk.data.WithdrawalData;

import com.hudongdianjing.liao.R;

public class WithdrawalItemView extends LinearLayout {

    private Context context;
    private TextView moneyView;
    private TextView timeView;
    private TextView statusView;

    public WithdrawalItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gain_item_layout, this);
        moneyView = (TextView) findViewById(R.id.money);
        timeView = (TextView) findViewById(R.id.time);
        // The layout's type view is reused here to show the withdrawal status.
        statusView = (TextView) findViewById(R.id.type);
        setTag(this);
    }
    /**
     * The L in 1000L makes the seconds-to-milliseconds product a long, so a seconds value of
     * 2000000000 becomes 2000000000000 ms without int overflow before TimeUtil formats it.
     */
    public void setData(WithdrawalData result) {
        moneyView.setText(result.withdrawal);
        // createTime is in seconds
        String time=TimeUtil.formatTime(result.createTime*1000L);
        timeView.setText(time);
        statusView.setText(result.status);
    }
}
