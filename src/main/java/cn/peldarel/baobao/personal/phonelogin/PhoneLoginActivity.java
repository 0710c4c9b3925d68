/*
 * Hosts PhoneCheckFragment, found by id in the inflated layout, and passes a successful child
 * result upward.
 */
package cn.peldarel.baobao.personal.phonelogin;

import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.baobao.res.R3;

/**
 * 手机号登录界面，承载 PhoneCheckFragment
 */
public class PhoneLoginActivity extends ActivityLauncher{

    private PhoneCheckFragment phoneCheckFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R3.layout.phone_login_activity);

        phoneCheckFragment = (PhoneCheckFragment)getSupportFragmentManager().findFragmentById(R3.id.fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 31 returns RESULT_OK, this activity also returns
        // RESULT_OK and closes. Any other result leaves it open.
        if(resultCode == RESULT_OK && requestCode == 31){
            setResult(RESULT_OK);
            finish();
        }
    }
}
