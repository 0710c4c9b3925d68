/*
 * Shows the user's coin balance and links to charging, income records, withdrawal records and
 * withdrawal. When AccountManager already holds a user with userBase, it is shown at once.
 * Otherwise a 1001007 sync request is sent, and syncListener stores the returned user in
 * AccountManager before showing it. The three record and withdrawal entries are made visible only
 * for users whose isHost is 1. Any child screen that returns RESULT_OK triggers a fresh sync so
 * the balance is redrawn.
 */
package cn.peldarel.sweetcone.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

import com.hudongdianjing.liao.R;

public class MyPocketActivity extends BaseActivity{
    private TextView moneyView;
    private View chargeButton;
    private View incomeRecordView;
    private View withdrawRecordView;
    private View withdrawView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyPocketActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pocket_layout);
        registerListener(syncListener);
        bindViews();
        User u = AccountManager.getInstance().getUser();
        // A cached user without userBase counts as missing, so the server is asked again instead
        // of showing an empty balance.
        if (u == null || u.userBase == null) {
            requestSyncStatus();
        } else {
            showUser(u);
        }
    }

    private void requestSyncStatus() {
        BBBaseHttpMessage httpMessage = new BBBaseHttpMessage(1001007);
        sendMessage(httpMessage);
    }

    private void bindViews() {
        moneyView = (TextView) findViewById(R.id.money);
        chargeButton = findViewById(R.id.charge_btn);
        incomeRecordView = findViewById(R.id.income_record);
        withdrawRecordView = findViewById(R.id.withdraw_record);
        withdrawView = findViewById(R.id.withdraw);
        chargeButton.setOnClickListener(this);
        incomeRecordView.setOnClickListener(this);
        withdrawRecordView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
    }

    HttpMessageListener syncListener = new HttpMessageListener(1001007) {
        @Override
        public void onMessage(ResponsedMessage responsedMsg) {
            HttpResponsedMessage msg = (HttpResponsedMessage) responsedMsg;
            // Errors are ignored silently: the balance keeps whatever it showed before, or stays
            // blank on a first load.
            if (msg.hasError()) {
                return;
            }
            if (msg instanceof SyncStatusResponseMessage) {
                User u = ((SyncStatusResponseMessage) msg).getUser();
                // The synced user replaces the cached one before it is drawn, so other screens
                // reading AccountManager see the same data.
                AccountManager.getInstance().setUser(u);
                showUser(u);
            }
        }
    };

    private void showUser(User u) {
        if (u == null || u.userBase == null) {
            return;
        }
        moneyView.setText(CoinFormat.formatCoin(u.userBase.coinNum));
        // Host entries are only ever switched to visible here. Whether non-hosts see them depends
        // on the layout's default visibility.
        if (u.userBase.isHost == 1) {
            incomeRecordView.setVisibility(View.VISIBLE);
            withdrawRecordView.setVisibility(View.VISIBLE);
            withdrawView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == chargeButton) {
            MallActivity.start(this, 0);
        } else if (v == incomeRecordView) {
            GainListActivity.start(this);
        } else if (v == withdrawRecordView) {
            WithdrawListActivity.start(this);
        } else if (v == withdrawView) {
            WithdrawActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a resync, whatever the request code, so a completed charge from
        // MallActivity (request code 0) refreshes the balance.
        if (resultCode == Activity.RESULT_OK) {
            requestSyncStatus();
        }
    }
}
