/*
 * Shows the contact page, filling the version text with the app name followed by the version name
 * from VersionManager.
 */
package cn.peldarel.sweetcone.mine;

import android.os.Bundle;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.VersionManager;

import com.hudongdianjing.liao.R;

public class ContactUsActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        versionText = (TextView) this.findViewById(R.id.version);

        // The two strings are joined with no separator, so any spacing must come from the
        // resources themselves.
        versionText.setText(this.getString(R.string.app_name) + VersionManager.getInstance().getVersionInfo().getVersonName());
    }

}
