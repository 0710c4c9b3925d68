/*
 * Drives a three-page phone binding screen. Page 0 takes a country code and number, page 1 takes a
 * verification code, and page 2 shows the bound number and offers unbinding or rebinding. Clicks
 * arrive in onClick, which copies input from the PhoneNumView into the shared PhoneNumRequest and
 * sends one of four HTTP commands. A single listener handles each reply by command id: it moves
 * pages, updates the stored number in UserSettingsManager and records analytics events. onCreate
 * builds the view and the request before it registers listeners, so both exist before any reply
 * can arrive.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.message.PhoneNumCheckMessage;
import cn.peldarel.baobao.res.R;

import com.umeng.analytics.MobclickAgent;

public class PhoneNumActivity extends BaseActivity{


    private PhoneNumView view;

    private PhoneNumRequest request;

    /**
     * Copied from the "from" extra in initData and -1 when absent. Only 0, which start adds for
     * forced launches, makes a successful bind return RESULT_OK and close the screen.
     */
    private int fromSource = -1;

    /**
     * Always sets force_bind, and a forced launch also carries from = 0. An Activity context
     * starts the screen for a result under requestCode, while any other context starts it plainly,
     * so that caller gets no result back.
     */
    public static void start(Context context, boolean force, int requestCode){
        Intent intent = new Intent(context, PhoneNumActivity.class);
        intent.putExtra("force_bind", force);
        if (force) {
            intent.putExtra("from", 0);
        }
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Both fields stay null until onCreate builds them.
     */
    public PhoneNumActivity() {
        super();
        this.view = null;
        this.request = null;
    }

    /**
     * Sends the replies for all four commands registered in PhoneNumStatic to the one listener
     * below: check 1003005, bind 1003006, unbind 1003007 and generate code 1003008.
     */
    public void registerListeners() {
        registerListener(1003006, this.listener);
        registerListener(1003008, this.listener);
        registerListener(1003007, this.listener);
        registerListener(1003005, this.listener);
    }

    /**
     * On success each branch also advances request.status: 1 after a check that needs
     * verification, 2 after a code is generated, 3 after binding, and 0 after unbinding.
     */
    private HttpMessageListener listener = new HttpMessageListener(0) {
        public void onMessage(ResponsedMessage responsedMessage) {
            this.handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage message) {
            // Drops replies tagged for another screen, since onCreate tags the request with this
            // activity's unique id. A reply with no original message is still handled.
            if ((message.getOrginalMessage() != null)
                    && (message.getOrginalMessage().getTag() != getUniqueId())) {
                return;
            }

            // Every handled reply, error or success, closes the progress bar that each send in
            // onClick opened.
            hideProgressBar();

            // Bind errors appear in a modal dialog over the verification page. Errors from the
            // other three commands only show a toast.
            if (message.hasError()) {
                if (message.getCmd() == 1003006) {
                    view.showErrorDialog(message.getErrorString());
                } else {
                    showToast(message.getErrorString());
                }
            } else {
                switch (message.getCmd()) {
                    case 1003005:
                        PhoneNumCheckMessage m = (PhoneNumCheckMessage) message;
                        int status = m.getStatus();
                        // Status 9 stops the flow with the illegal-number dialog and leaves
                        // request.status unchanged.
                        if (status == 9) {
                            view.showErrorDialog(getResources().getString(R.string.personal_profile_phone_num_illegal));
                        } else {
                            request.status = 1;
                            // Status 3 skips code entry and repeats the bind-success steps,
                            // jumping straight to page 2, but without the early close for from =
                            // 0. Any other status opens the confirmation dialog, whose OK button
                            // then sends the generate-code request.
                            if (status == 3) {
                                UserSettingsManager.getInstance().setPhoneNum(
                                        request.getPhone());
                                request.status = 3;
                                view.setPage(2,
                                        true);
                                view.bindedView.showPhoneNum(request.getPhone());
                                view.resetVerify();
                                UserSettingsManager.getInstance().setPhoneNum(
                                        request.getPhone());
                                MobclickAgent.onEvent(BaseApplication.getContext(), "phonenum_bind");
                                UserSettingsManager.getInstance().setStoredInt(0);
                            } else {
                                view.showVerifyDialog(status, request.getFullPhone());

                            }
                        }
                        break;
                    // Unbinding clears the stored number and closes the screen instead of going
                    // back to page 0.
                    case 1003007:
                        request.status = 0;
                        UserSettingsManager.getInstance().setPhoneNum(null);
                        MobclickAgent.onEvent(BaseApplication.getContext(), "phonenum_unbind");
                        finish();
                        break;
                    // The area code plus the phone is shown on page 1, the keyboard is raised and
                    // the page 0 phone field is cleared.
                    case 1003008:
                        request.status = 2;
                        view.setPage(1, true);
                        view.verifyView.setPhoneNum(request.getFullPhone());
                        MobclickAgent.onEvent(BaseApplication.getContext(), "phonenum_gen");
                        ImageSelectUtils.showSoftInput(PhoneNumActivity.this, "");
                        view.resetInput();
                        break;
                    case 1003006:
                        request.status = 3;
                        view.setPage(2, true);
                        view.bindedView.showPhoneNum(request.getPhone());
                        view.resetVerify();
                        UserSettingsManager.getInstance().setPhoneNum(request.getPhone());
                        MobclickAgent.onEvent(BaseApplication.getContext(), "phonenum_bind");
                        UserSettingsManager.getInstance().setStoredInt(0);

                        // Only a forced launch (from = 0) returns RESULT_OK. The result is set at
                        // once and again in the runnable, and the screen finishes 2000 ms later,
                        // so page 2 stays visible meanwhile.
                        if(fromSource == 0){
                            PhoneNumActivity.this.setResult(RESULT_OK);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    PhoneNumActivity.this.setResult(RESULT_OK);
                                    PhoneNumActivity.this.finish();
                                }
                            }, 2000);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must exist before registerListeners and initData because both use it. The
        // request's unique id is what handleResponse compares reply tags against.
        this.view = new PhoneNumView(this);
        this.request = new PhoneNumRequest();
        this.request.setUniqueId(getUniqueId());
        setContentView(view.getView());
        registerListeners();
        initData();
    }

    /**
     * PhoneNumView registers this activity as the listener for the title bar's right button, the
     * dialog buttons and the rebind button, so each click is told apart by identity. The right
     * button's meaning depends on the current page.
     */
    @Override
    public void onClick(View view) {
        int current = this.view.getCurrentPage();
        if (view == this.view.getRightView()) {
            // Page 0: the right button is Next, which the phone watcher enables only while the
            // field has text. It captures the country code and number and sends the check.
            if (current == 0) {
                this.request.setAreaCode(this.view.inputView.getCountryCode());
                this.request.setPhone(this.view.inputView.getPhoneNumber());
                this.request.sendCheck();
                this.showProgressBar();
            } else if (current == 2) {
                String title = this.getResources().getString(R.string.personal_profile_phone_unbind_title);
                String content = this.getResources().getString(R.string.personal_profile_phone_unbind_content);
                DialogFactory.showCommonDialog(this, false, title, content, new Runnable() {
                    @Override
                    public void run() {
                        showProgressBar();
                        request.sendUnbind();
                    }
                }, null, "", "");
            }
        } else if (view == this.view.sendDialog.getCancelView()) {
            this.view.dismissVerifyDialog();
        } else if (view == this.view.sendDialog.getOkView()) {
            // Confirming asks the server to send a code, and the 1003008 reply then moves to page
            // 1.
            this.view.dismissVerifyDialog();
            this.request.sendGenCode();
            this.showProgressBar();
        } else if (view == this.view.verifyView.getResendView()) {
            this.request.sendGenCode();
            this.showProgressBar();
        } else if (view == this.view.verifyView.getVerifyView()) {
            // The bind reuses the area code and phone captured on page 0, together with the code
            // just entered.
            this.request.setVerifyCode(this.view.verifyView.getVcode());
            this.request.sendBind();
            this.showProgressBar();
        } else if(view == this.view.bindedView.getRebindView()){
            // Reopens this screen forced, under request code 10. When that copy binds, it finishes
            // with RESULT_OK and onActivityResult then closes this one as well.
            PhoneNumActivity.start(this, true, 10);
        }
    }

    private void initData(){

        // A stored number opens page 2 unless force_bind is set. Otherwise the pager stays on its
        // default page 0, and the phone field's keyboard opens after 300 ms.
        String phoneNum = UserSettingsManager.getInstance().getPhoneNum();
        boolean isForce = getIntent().getBooleanExtra("force_bind", false);
        fromSource = getIntent().getIntExtra("from", -1);
        if (StringUtils.isNotEmpty(phoneNum) && !isForce) {
            view.setPage(2, true);
            view.bindedView.showPhoneNum(phoneNum);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageSelectUtils.showSoftInput(PhoneNumActivity.this, view.inputView.getPhoneInputView());
                }
            }, 300);

        }

        if (isForce) {
            view.setTitle(R.string.personal_profile_phone_change);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the child screen, is ignored.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 10:
                finish();
                break;
            // Request code 11 expects the CountryData that PhoneNumCountryActivity returns under
            // "data". It updates both the shown country and the request's area code.
            case 11:
                if(data == null){
                    return;
                }
                CountryData country = (CountryData) data.getSerializableExtra("data");
                view.setCountry(country);
                request.setAreaCode(country.mCode);
                break;
        }
    }
}
