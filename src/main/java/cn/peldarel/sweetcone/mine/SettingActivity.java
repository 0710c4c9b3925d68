/*
 * Makes this activity the click listener of the four rows in setting_layout and decides what to do
 * from the clicked view's id.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobao.personal.phonenum.PhoneNumActivity;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings reached from the me tab: phone binding, help, contact us and logout (event 6001).
 */
public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Each row passes this activity, so onClick must handle every id registered here.
        findViewById(R.id.phone_bind).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_bind) {
            PhoneNumActivity.start(this, false, 10);
        } else if (id == R.id.help) {
            SettingHelpActivity.start(this);
        } else if (id == R.id.contact_us) {
            // Contact us is started by a plain intent, with no extras.
            startActivity(new Intent(this, ContactUsActivity.class));
        } else if (id == R.id.logout) {
            // Logout is broadcast on the default EventBus as code 6001 with this activity as
            // sender and a false payload.
            EventBusOptions options = new EventBusOptions(6001, this);
            options.payload = false;
            EventBus.getDefault().post(options);
            // The screen closes right after posting; acting on 6001 is left to whoever subscribes
            // to it.
            finish();
        }
    }
}
