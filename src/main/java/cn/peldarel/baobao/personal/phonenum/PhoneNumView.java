/*
 * Builds the phone screen: a ViewPager with the input, code-entry and bound-number pages, the
 * title bar, and the confirmation and error dialogs. It wires every clickable child to the owning
 * activity, so PhoneNumActivity.onClick gets all clicks and identifies them through the views
 * exposed here. Page selection sets the title bar's text and right-button state, and a watcher on
 * the phone field turns that button on only while the field has text.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.res.R;

public class PhoneNumView extends BaseFragment {

    private ViewPager pager = null;

    private PhoneNumPagerAdapter pagerAdapter = null;

    public PhoneNumInputView inputView;
    public PhoneNumVcodeView verifyView;
    public PhoneNumBindedView bindedView;

    public TitleBar titleBar = null;

    public PhoneNumSendDialog sendDialog = null;

    /**
     * Created on the first showVerifyDialog call and reused afterwards.
     */
    public Dialog verifyDialog = null;

    private View errorView = null;
    private Dialog errorDialog = null;

    private BaseActivity activity;

    public PhoneNumView(Context context) {
        super(context, R.layout.phone_num_activity);
        // Throws ClassCastException for any context that is not a BaseActivity.
        activity = (BaseActivity) context;
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        pagerAdapter = new PhoneNumPagerAdapter();
        inputView = new PhoneNumInputView(context);
        verifyView = new PhoneNumVcodeView(context);
        bindedView = new PhoneNumBindedView(context);
        sendDialog = new PhoneNumSendDialog(context);

        // Insertion order fixes the page indices (0 input, 1 code entry, 2 bound number), which
        // setPage, getCurrentPage and onPageSelected all depend on.
        pagerAdapter.addView(inputView.getView());
        pagerAdapter.addView(verifyView.getView());
        pagerAdapter.addView(bindedView.getView());

        pager.setAdapter(pagerAdapter);
        // Starts disabled, and the phone watcher enables it once the field has text.
        titleBar.setRightTextEnable(false);
        titleBar.setRightClickListener(activity);
        sendDialog.setClickListener(activity);
        bindedView.setClickListener(activity);

        pager.setOnPageChangeListener(pageListener);
        inputView.addPhoneWatcher(textWatcher);
    }



    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    titleBar.setRightText(R.string.submit_next);
                    titleBar.setRightTextEnable(false);
                    break;
                case 1:
                    titleBar.setText(R.string.personal_profile_phone_input_vcode);
                    titleBar.setRightText("");
                    titleBar.setRightTextEnable(false);
                    break;
                case 2:
                    titleBar.setText(R.string.personal_profile_phone_num);
                    titleBar.setRightText(R.string.personal_profile_phone_num_op);
                    titleBar.setRightTextEnable(true);
                    break;
            }
        }
    };

    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public View getRightView(){
        return titleBar.getRightView();
    }

    public void setPage(int position, boolean isSmooth){
        pager.setCurrentItem(position, isSmooth);
    }

    public void setTitle(int res){
        titleBar.setText(res);
    }

    public void showVerifyDialog(int verifyType, String phoneNum){
        // Content is filled before showing. The Dialog wrapping sendDialog's view is built on the
        // first call, and later calls only call show on it.
        sendDialog.showVerify(verifyType, phoneNum);
        if (verifyDialog == null) {
            verifyDialog = DialogFactory.createCenterDialogWindow(activity, sendDialog.getView());
        } else {
            verifyDialog.show();
        }
    }

    public void dismissVerifyDialog(){
        // Does nothing if the dialog was never built or is already hidden.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Checks only that the field is non-empty, with no format check. The server's check
            // reply decides validity, and status 9 produces the illegal-number dialog.
            if (StringUtils.isNotEmpty(editable.toString()))
                titleBar.setRightTextEnable(true);
            else
                titleBar.setRightTextEnable(false);
        }
    };

    public void showErrorDialog(String msg){
        // Messages that StringUtils reports empty show nothing. The layout and dialog are built
        // once, with an OK button that dismisses the dialog. Later calls re-show it, and the
        // message text is replaced on every call.
        if(StringUtils.isNotEmpty(msg)){
            if(errorDialog == null){
                errorView = LayoutInflater.from(context).inflate(R.layout.phone_num_error_dialog, null);
                errorDialog = DialogFactory.createCenterDialogWindow(context, errorView.getRootView());
                errorView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(errorDialog!=null){
                            errorDialog.dismiss();
                        }
                    }
                });

            }else{
                errorDialog.show();
            }
            ((TextView)errorView.findViewById(R.id.text)).setText(msg);

        }
    }

    public void resetInput(){
        inputView.clearPhoneInput();
    }

    public void resetVerify(){
        verifyView.hideVcodeKeyboard();
    }

    public void setCountry(CountryData data){
        inputView.setCountry(data);
    }
}
