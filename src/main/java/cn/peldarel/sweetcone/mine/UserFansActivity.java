/*
 * Hosts the fans list fragment in the content container of user_fans_layout.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.sweetcone.calllist.AnchorListFragment;

import com.hudongdianjing.liao.R;

/**
 * The user's fans (u/fans 1043006), listed by the calllist fans fragment under a title bar.
 */
public class UserFansActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFansActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_fans_layout);
        // After recreation the fragment manager restores the fragment itself; adding it only on a
        // fresh create avoids a second stacked copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, AnchorListFragment.newInstance()).commit();
        }
    }
}
