/*
 * Shows the fixed setting_help_layout; start passes no extras.
 */
package cn.peldarel.sweetcone.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;

import com.hudongdianjing.liao.R;

/**
 * Help: questions and answers on coins, calls and withdrawal.
 */
public class SettingHelpActivity extends BaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed should be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingHelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help_layout);
    }
}
