/*
 * Hosts a two-page flow, nickname at index 0 and portrait at index 1, in a FragmentTabHost under
 * one title bar. The "data" extra sets entryType: no extra means 2 (guided, nickname then
 * portrait), 0 means nickname only, and 1 opens on the portrait page. The title bar's right action
 * submits the current page. A nickname goes out as a user-update request; a new portrait is first
 * uploaded as message 1004003, and the key it returns is then sent as an update. Responses on
 * 1043001 store the user in AccountManager, then either move to the portrait page or finish with
 * the user as the result.
 */
package cn.peldarel.baobao.personal.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.personal.message.UserUpdateRequestMessage;
import cn.peldarel.baobao.res.R;
import cn.peldarel.baobao.submitManager.SubmitUploadImgResponsedMessage;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserResponseMessage;

import com.umeng.analytics.MobclickAgent;

public class ProfileNicknamePortraitActivity extends ActivityLauncher {

    private TitleBar titleBar;
    private FragmentTabHost tabHost;

    private NicknameFragment nicknameFragment;
    private PortraitFragment portraitFragment;

    //区分入口类型，为2时是引导流程
    private int entryType = 0;

    /**
     * The user from the latest successful update response, returned to the caller under "data".
     */
    User user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer isFirst=null;
        // Example: an extra of 1 gives entryType 1, and no extra gives 2. An extra that is not an
        // Integer would fail the cast.
        isFirst= (Integer)getIntent().getSerializableExtra("data");
        entryType=isFirst==null?2:isFirst;
        setContentView(R.layout.profile_set_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // Both listeners are registered before any submission can happen.
        registerListener(nicknameListener);
        registerListener(portraitListener);
        setUpListeners();
        setupTabs();
    }

    private void setUpListeners() {

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 submits the nickname; any other page is treated as the portrait page.
                if (tabHost.getCurrentTabIndex()==0) {
                    if(entryType==2){
                        MobclickAgent.onEvent(BaseApplication.getContext(),"profile_guide_nickname_next_click");
                    }
                    String nickname = nicknameFragment.getNickname();
                    submitNickname(nickname);
                } else {
                    if(entryType==2){
                        MobclickAgent.onEvent(BaseApplication.getContext(),"profile_guide_portrait_next_click");
                    }
                    submitPortrait();
                }
            }
        });

        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the guided flow, back on the portrait page returns to the nickname page and
                // reopens its keyboard; every other case closes the screen.
                if (tabHost.getCurrentTabIndex() == 1 && entryType == 2) {
                    ImageSelectUtils.showSoftKeyboard(ProfileNicknamePortraitActivity.this, nicknameFragment.getNicknameInput());
                    tabHost.setCurrentIndex(0);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Handles every update response, including those sent by submitPortrait and updatePortraitKey,
     * not just nickname saves.
     */
    private HttpMessageListener nicknameListener = new HttpMessageListener(1043001) {

        @Override
        public void onMessage(ResponsedMessage responseMessage) {
            handleUpdateResponse((HttpResponsedMessage) responseMessage);
        }

        public void handleUpdateResponse(HttpResponsedMessage resMessage) {
            // The dialog is closed before the tag check, so a response sent by another screen also
            // closes it.
            closeLoadingDialog();
            // A response whose original message carries another tag is ignored; a response with no
            // original message is handled.
            if (resMessage.getOrginalMessage() != null
                    && resMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            if (resMessage.hasError()) {
                showToast(resMessage.getErrorString());
                // Restores the last saved nickname; this assumes AccountManager still holds a
                // user.
                nicknameFragment.setNickname(AccountManager.getInstance().getUser().userBase.nickName);
            } else {
                UserResponseMessage reMsg = (UserResponseMessage) resMessage;
                user = reMsg.getData();
                AccountManager.getInstance().setUser(user);
                // The current page tells which submission this answers: page 0 means a nickname
                // save, any other page means a portrait update.
                if (tabHost.getCurrentTabIndex() == 0) {
                    // Records "YES" through UserSettingsManager once a nickname has been saved.
                    UserSettingsManager.getInstance().setIsFirst("YES");
                    // entryType 0 returns the user and closes; the other types move on to the
                    // portrait page.
                    if (entryType == 0) {
                        Intent data = new Intent();
                        if (user != null) {
                            data.putExtra("data", user);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        //切换到头像页前收起软键盘
                        ImageSelectUtils.hideSoftKeyboard((Context) ProfileNicknamePortraitActivity.this,
                                nicknameFragment.getNicknameInput());
                        tabHost.setCurrentIndex(1);
                    }
                } else {
                    Intent intent = new Intent();
                    if (user != null) {
                        intent.putExtra("data", user);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    private HttpMessageListener portraitListener = new HttpMessageListener(1004003) {

        @Override
        public void onMessage(ResponsedMessage responseMessage) {
            handleUploadResponse((HttpResponsedMessage) responseMessage);
        }

        public void handleUploadResponse(HttpResponsedMessage resMessage) {
            // On error the dialog is closed whatever the tag. On success it stays open:
            // updatePortraitKey shows it again, and nicknameListener closes it on the update
            // reply.
            if (resMessage.hasError()) {
                closeLoadingDialog();
                showToast(resMessage.getErrorString());
            } else {
                // Unlike the update handler, this assumes the response carries its original
                // message.
                if (resMessage.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }
                SubmitUploadImgResponsedMessage message = (SubmitUploadImgResponsedMessage) resMessage;
                if (message.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }
               // The upload reply's data is the key stored on the user in the follow-up update.
               updatePortraitKey(message.getData());
            }
        }
    };

    private void setupTabs() {
        tabHost.setup(this, getSupportFragmentManager());
        // Specs are added in index order, nickname then portrait; initViewPager runs only after
        // both have been added.
        cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec newTab = new cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec();
        nicknameFragment = new NicknameFragment();
        newTab.fragment = nicknameFragment;
        newTab.index = 0;
        tabHost.addTabSpec(newTab);
        newTab = new cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec();
        portraitFragment = new PortraitFragment();
        newTab.fragment = portraitFragment;
        newTab.index =1;
        tabHost.addTabSpec(newTab);
        tabHost.initViewPager();

        tabHost.setOnScrollChangedListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The portrait page always shows "done". The nickname page shows "done" for
                // entryType 0 and "next" for the guided flow.
                if (position == 0) {
                    if(entryType == 0){
                        titleBar.setRightText(R.string.submit_done);
                    } else {
                        titleBar.setRightText(R.string.submit_next);
                    }
                    titleBar.setText(R.string.personal_profile_edit_nickname);
                }else{
                    titleBar.setRightText(R.string.submit_done);
                    titleBar.setText(R.string.personal_profile_portrait_upload);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // entryType 1 opens directly on the portrait page with submit already enabled.
        if(entryType == 1){
            tabHost.setCurrentIndex(1);
            titleBar.setRightTextEnable(true);
        } else {
            // Posted 300 ms later rather than run at once, because getNicknameInput returns null
            // until the fragment's view has been created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageSelectUtils.showSoftKeyboard(ProfileNicknamePortraitActivity.this, nicknameFragment.getNicknameInput());
                }
            }, 300);

            tabHost.setCurrentIndex(0);
            // With an incomplete profile the prefilled nickname can be submitted at once;
            // otherwise the fragment's watcher enables submit when text is typed.
            if (!UserHelper.isProfileComplete()) {
                titleBar.setRightTextEnable(true);
            } else {
                titleBar.setRightTextEnable(false);
            }
            if (entryType == 0) {
                titleBar.setRightText(R.string.submit_done);
            } else {
                titleBar.setRightText(R.string.submit_next);
            }
        }
    }

    /**
     * No tag is set here, unlike the upload in submitPortrait; the reply arrives at
     * nicknameListener.
     */
    private void submitNickname(String nickname) {
        UserUpdateRequestMessage requestMessage = new UserUpdateRequestMessage();
        requestMessage.addParam("nickName", nickname);
        sendMessage(requestMessage);
        showLoadingDialog();
    }

    private void submitPortrait() {
        // Outside the guided flow, an unchanged portrait simply closes the screen; the guided flow
        // always submits so it can finish through the update reply.
        if (!portraitFragment.isPortraitChanged() && entryType!=2) {
            finish();
            return;
        }
        titleBar.setRightTextEnable(true);
        Bitmap portrait = portraitFragment.getPortrait();
        // With no new bitmap, the current nickname and portrait URL are resent so the update reply
        // still finishes the flow; this assumes a logged-in user.
        if (portrait == null) {
            UserUpdateRequestMessage message = new UserUpdateRequestMessage();
            message.addParam("nickName", AccountManager.getInstance().getUser().userBase.nickName);
            message.addParam("portraitUrl", AccountManager.getInstance().getUser().userBase.portraitUrl);
            sendMessage(message);
            showLoadingDialog();
        } else {
            // The bitmap is compressed at quality 85 and tagged with this screen's id so that
            // portraitListener accepts only its own reply.
            BBBaseHttpMessage message = new BBBaseHttpMessage<>(1004003);
            message.addParam("picFile", BitmapUtil.bitmapToBytes(portrait, 85));
            message.addParam("type", 3);
            message.setTag(getUniqueId());
            MessageManager.getInstance().sendMessage(message);
            showLoadingDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK result for request 34 also closes this screen.
            if (requestCode == 34) {
                finish();
            }
        }
    }

    /**
     * The update reply reaches nicknameListener while the portrait page is current, so it returns
     * the user and finishes.
     */
    private void updatePortraitKey(String key) {
        UserUpdateRequestMessage requestMessage = new UserUpdateRequestMessage();
        requestMessage.addParam("portraitKey", key);
        sendMessage(requestMessage);
        showLoadingDialog();
    }
}
