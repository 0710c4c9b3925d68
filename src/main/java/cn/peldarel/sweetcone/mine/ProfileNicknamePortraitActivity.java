/*
 * Lets the user set a nickname and a portrait on two tabs of a FragmentTabHost; a mode read from
 * the launching intent decides the flow. The title bar's right button submits whichever tab is
 * shown. A nickname goes out as request 1043001. A new portrait is first uploaded as 1004003, and
 * the key that comes back is then sent as another 1043001. Every 1043001 reply lands in
 * nicknameListener, which stores the returned User in AccountManager and then either moves from
 * the nickname tab to the portrait tab or finishes with that User in a RESULT_OK intent.
 */
package cn.peldarel.sweetcone.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabInfo;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.personal.profile.NicknameFragment;
import cn.peldarel.baobao.personal.profile.PortraitFragment;
import cn.peldarel.baobao.submitManager.SubmitUploadImgResponsedMessage;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserResponseMessage;

import com.hudongdianjing.liao.R;
import com.umeng.analytics.MobclickAgent;

public class ProfileNicknamePortraitActivity extends ActivityLauncher {

    /**
     * Flow mode. In mode 0 the screen finishes as soon as the nickname is saved, and mode 1 opens
     * straight on the portrait tab. Mode 2 is the default when the intent has no "data" extra: it
     * runs nickname then portrait, logs analytics events, and submits the portrait tab even when
     * the portrait is unchanged.
     */
    private int mode = 0;
    private FragmentTabHost tabHost;
    private NicknameFragment nicknameFragment;
    private PortraitFragment portraitFragment;
    private TitleBar titleBar;

    /**
     * The latest User returned by a successful 1043001 reply; it is put into the result intent
     * when the screen finishes.
     */
    User user = null;
    /**
     * Set by submitPortraitKey so that the next successful 1043001 reply shows the awaiting-review
     * toast once; the listener clears it there.
     */
    boolean pendingReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives mode 2, the chained nickname-then-portrait flow.
        Integer data = (Integer) getIntent().getSerializableExtra("data");
        if (data == null) {
            mode = 2;
        }else {
            mode = data.intValue();
        }
        setContentView(R.layout.profile_set_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        registerListener(nicknameListener);
        registerListener(portraitListener);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 is the nickname tab and tab 1 is the portrait tab, matching the indices
                // assigned in setupTabs.
                if (tabHost.getCurrentTabIndex() == 0) {
                    if (mode == 2) {
                        MobclickAgent.onEvent(BaseApplication.getContext(), "profile_guide_nickname_next_click");
                    }
                    submitNickname(nicknameFragment.getNickname());
                }else {
                    if (mode == 2) {
                        MobclickAgent.onEvent(BaseApplication.getContext(), "profile_guide_portrait_next_click");
                    }
                    submitPortrait();
                }
            }
        });
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2, pressing back on the portrait tab returns to the nickname tab and
                // raises the keypad again instead of closing the screen. Every other case
                // finishes.
                if (tabHost.getCurrentTabIndex() == 1 && mode == 2) {
                    ImageSelectUtils.showSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNicknameInput());
                    tabHost.setCurrentIndex(0);
                    return;
                }
                finish();
            }
        });

        // The two fragments are created here, so nicknameFragment and portraitFragment stay null
        // until this returns. The click handlers above only read them when tapped.
        setupTabs();
    }

    private void setupTabs() {
        tabHost.setup(this,getSupportFragmentManager());

        FragmentTabInfo tab1 = new FragmentTabInfo();
        nicknameFragment = new NicknameFragment();
        tab1.fragment = nicknameFragment;
        tab1.index = 0;

        tabHost.addTab(tab1);

        FragmentTabInfo tab2 = new FragmentTabInfo();
        portraitFragment = new PortraitFragment();
        tab2.fragment = portraitFragment;
        tab2.index = 1;

        tabHost.addTab(tab2);
        tabHost.commitTabs();
        // Keeps the title and the right-button text in step with the visible tab. The nickname tab
        // shows submit_done in mode 0 and submit_next otherwise, and the portrait tab always shows
        // submit_done.
        tabHost.setOnScrollChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    if (mode == 0) {
                        titleBar.setRightText(R.string.submit_done);
                    }else {
                        titleBar.setRightText(R.string.submit_next);
                    }
                    titleBar.setText(R.string.personal_profile_edit_nickname);
                }else {
                    titleBar.setRightText(R.string.submit_done);
                    titleBar.setText(R.string.personal_profile_portrait_upload);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Mode 1 skips the nickname tab. Modes 0 and 2 start on it, and the keypad is raised 300
        // ms later through a Handler posted from onCreate.
        if (mode == 1) {
            tabHost.setCurrentIndex(1);
            titleBar.setRightTextEnable(true);
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageSelectUtils.showSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNicknameInput());
                }
            },300);

            tabHost.setCurrentIndex(0);
            // On the nickname tab the right button is enabled only while UserHelper reports the
            // profile as incomplete.
            if (!UserHelper.isProfileComplete()) {
                titleBar.setRightTextEnable(true);
            }else {
                titleBar.setRightTextEnable(false);
            }

            if (mode == 0) {
                titleBar.setRightText(R.string.submit_done);
            } else {
                titleBar.setRightText(R.string.submit_next);
            }
        }
    }

    /**
     * Sends the nickname update without waiting; the outcome arrives in nicknameListener, which
     * also hides the loading indicator shown here. Unlike the other 1043001 senders, this message
     * gets no tag.
     */
    private void submitNickname(String nickname) {
        BBBaseHttpMessage msg =  new BBBaseHttpMessage(1043001);
        msg.addParam("nickName", nickname);
        sendMessage(msg);
        showLoading();
    }

    private void submitPortrait() {
        // Submits only when the portrait fragment reports a change or the mode is 2. Otherwise the
        // screen closes without setting a result.
        if (portraitFragment.isPortraitChanged() || mode == 2) {
            titleBar.setRightTextEnable(true);
            Bitmap bitmap = portraitFragment.getPortrait();
            // With no bitmap, the stored nickname and portrait URL are sent again as 1043001, so
            // nicknameListener still receives a reply and can end the flow.
            if (bitmap == null) {
                BBBaseHttpMessage msg =  new BBBaseHttpMessage(1043001);
                msg.addParam("nickName", AccountManager.getInstance().getUser().userBase.nickName);
                msg.addParam("portraitUrl", AccountManager.getInstance().getUser().userBase.portraitUrl);
                msg.setTag(getUniqueId());
                sendMessage(msg);
                showLoading();
            }else {
                // Uploads the image bytes with type 3. portraitListener turns the reply into a
                // submitPortraitKey call.
                BBBaseHttpMessage msg =  new BBBaseHttpMessage(1004003);
                msg.addParam("picFile", BitmapUtil.bitmapToBytes(bitmap, 85));
                msg.addParam("type", 3);
                msg.setTag(getUniqueId());
                ConnectionManager.getInstance().sendMessage(msg);
                showLoading();
            }

        }else {
            finish();
        }
    }

    /**
     * Second step of a portrait change. It sends the key returned by the upload and sets
     * pendingReview so that the reply shows the review toast.
     */
    private void submitPortraitKey(String portraitKey) {
        pendingReview = true;
        BBBaseHttpMessage msg =  new BBBaseHttpMessage(1043001);
        msg.addParam("portraitKey", portraitKey);
        msg.setTag(getUniqueId());
        sendMessage(msg);
        showLoading();
    }

    private HttpMessageListener nicknameListener = new HttpMessageListener(1043001) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage)msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // Hides the loading indicator before the tag check, so a reply that is ignored still
            // clears it.
            hideLoading();

            // Skips replies whose original message carries a tag other than this activity's unique
            // id.
            if(msg.getOrginalMessage() != null && msg.getOrginalMessage().getTag() != getUniqueId()){
                return;
            }

            if (msg.hasError()) {
                showToast(msg.getErrorString());
                // On failure the nickname field is reset to the nickname stored in AccountManager,
                // so the rejected input is discarded.
                nicknameFragment.setNickname(AccountManager.getInstance().getUser().userBase.nickName);
            }else {
                // A successful 1043001 reply is cast to UserResponseMessage, and its User replaces
                // the cached account user.
                UserResponseMessage userMsg = (UserResponseMessage)msg;
                user = userMsg.getData();
                AccountManager.getInstance().setUser(user);

                if(pendingReview) {
                    pendingReview = false;

                    showToast(R.string.profile_protatal_wait_review);

                }

                // The branch depends on the tab that is visible when the reply arrives. From the
                // nickname tab, mode 0 finishes and the other modes hide the keypad and move to
                // the portrait tab. From the portrait tab the screen always finishes with the
                // result.
                if (tabHost.getCurrentTabIndex() == 0) {

                    if (mode == 0) {
                        Intent data = new Intent();
                        if (user != null) {
                            data.putExtra("data", user);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ImageSelectUtils.hideSoftKeyPad(ProfileNicknamePortraitActivity.this, nicknameFragment.getNicknameInput());
                        tabHost.setCurrentIndex(1);
                    }
                }else {
                    Intent data = new Intent();
                    if (user != null) {
                        data.putExtra("data", user);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    };

    private HttpMessageListener portraitListener = new HttpMessageListener(1004003) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage)msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // The loading indicator is hidden here only on error. On success it stays up through
            // the follow-up submitPortraitKey request, whose reply in nicknameListener hides it.
            if (msg.hasError()) {
                hideLoading();
                showToast(msg.getErrorString());
            }else {
                if(msg.getOrginalMessage().getTag() != getUniqueId()){
                    return;
                }
                // The data of the upload reply is the portrait key passed to submitPortraitKey.
                SubmitUploadImgResponsedMessage data = (SubmitUploadImgResponsedMessage)msg;
                if(data.getOrginalMessage().getTag() != getUniqueId()){
                    return;
                }
                submitPortraitKey(data.getData());
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // A RESULT_OK return for request code 34 closes this screen as well.
                case 34:

                    finish();
                break;
            }
        }
    }
}
