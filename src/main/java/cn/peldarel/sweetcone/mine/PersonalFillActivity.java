/*
 * Collects the portrait, nickname and sex that a user must set before continuing. It uses the same
 * sub-screens and request codes (13, 6, 8) as the profile editor. Each successful sub-screen
 * result sets its flag. The done button saves user to AccountManager and finishes with RESULT_OK
 * only when all three flags are set; otherwise it shows a toast for the first missing item, in the
 * order portrait, nickname, sex.
 */
package cn.peldarel.sweetcone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.mine.widget.CommonItemContent;

import com.hudongdianjing.liao.R;

import java.io.Serializable;

/**
 * 填写资料界面<br>
 * @see PersonalEditActivity
 */
public class PersonalFillActivity extends BaseActivity {
	
	private BBImageView portraitView;
	private CommonItemContent nickNameItem, sexItem;
	private TextView rightText = null;
	
	private User user;
	
	/**
	 * These become true only in onActivityResult. Values already present in the passed-in user do
	 * not count as set.
	 */
	private boolean portraitSet = false;
	private boolean sexSet = false;
	private boolean nickNameSet = false;

    public static void start(ActivityLauncher launcher, Serializable data, int requestCode) {
        Intent intent = new Intent(launcher, PersonalFillActivity.class);
        intent.putExtra("data", data);
        launcher.startActivityForResult(intent, requestCode);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fill_login_layout);
		initViews();
		refreshViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private void initViews() {
		rightText = (TextView)findViewById(R.id.right_text);
		rightText.setOnClickListener(this);
		portraitView = (BBImageView) findViewById(R.id.portrait);
		nickNameItem = (CommonItemContent) findViewById(R.id.nickName);
		sexItem = (CommonItemContent) findViewById(R.id.sex);

		portraitView.setOnClickListener(this);
		nickNameItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		// May be null. refreshViews then draws nothing, and a sex result creates a new User.
		user = (User) getIntent().getSerializableExtra("data");
	}

	@Override
	public void onClick(View v) {
		if (v == portraitView) { // 头像
			ProfileNicknamePortraitActivity.launchForResult(this, ProfileNicknamePortraitActivity.class,
					Integer.valueOf(1), 13);
		} else if (v == nickNameItem) { // 昵称
			ProfileNicknamePortraitActivity.launchForResult(this, ProfileNicknamePortraitActivity.class,
					Integer.valueOf(0), 6);
		} else if (v == sexItem) {
            ProfileSexActivity.start(this, user,
                    8);
		} else if (v == rightText) { //全部完成

			if (sexSet && nickNameSet && portraitSet) {
				AccountManager manager = AccountManager.getInstance();
				manager.setUser(user);
				setResult(RESULT_OK);
				finish();
			} else if (!portraitSet) {
				showToast("请先上传头像");
			} else if (!nickNameSet) {
				showToast("");
			} else if (!sexSet) {
				showToast("");
			}
			
		}
	}
	
	private void refreshViews() {
		// With no user, every row keeps its layout default.
		if(user != null) {
			// 头像
			if(StringUtils.isNotEmpty(user.userBase.portraitUrl)) {
				portraitView.setImageID(user.userBase.portraitUrl);
				portraitView.loadImage();
			}
		    //set nick name
			nickNameItem.setTextValue(user.userBase.nickName);
		    //set sex
			if (user.userBase.sex == 1) {
				// Only codes 1 and 2 change the label. Other values leave it as it was.
				sexItem.setTextValue("");
			} else if (user.userBase.sex == 2) {
				sexItem.setTextValue("");
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
        switch (requestCode) {
            // Nickname falls through into the portrait case, so both read the returned User under
            // "data". Only request 13 sets portraitSet. A nickname result counts as set even when
            // the returned User is null.
            case 6:
                nickNameSet = true;
            case 13:
                user = (User) data.getExtras().get("data");
                if (user != null) {
                    refreshViews();
                }
                if (requestCode == 13) {
                    portraitSet = true;
                }
                break;
            case 8:
                // Marked set before the value is read. sexCode defaults to 1 when absent, and the
                // returned label is shown as is.
                sexSet = true;
                if (user == null) {
                    user = new User();
                }
                user.userBase.sex = data.getExtras().getInt("sexCode", 1);
                final String sexValue = data.getExtras().getString("sex");
                sexItem.setTextValue(sexValue);
                break;
        }
	}

}
