/*
 * Shows the fixed user_agreement_layout; start works from any Context.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;

import com.hudongdianjing.liao.R;

/**
 * The user agreement, linked from the login screen.
 */
public class UserAgreeMentActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserAgreeMentActivity.class);
        // A non-Activity context can only start an activity in a new task, so the flag is added
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement_layout);
    }
}
