/*
 * Holds the verification-code screen: the code input, the phone number shown to the user, and the
 * resend and verify buttons. The constructor casts the context to BaseActivity and makes that
 * activity the click listener for both buttons, so the view can only be built from such an
 * activity. That activity can tell the buttons apart through getResendView and getVerifyView, and
 * read the typed code with getVcode.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.res.R;

/**
 * 验证码的输入View
 */
public class PhoneNumVcodeView extends BaseView {

    public EditText vcodeInput = null;
    public View resendView = null;
    public View verifyView = null;
    public TextView phoneNumView = null;

    public PhoneNumVcodeView(Context context) {
        super(context, R.layout.phone_num_vcode_layout);
        vcodeInput = (EditText) rootView.findViewById(R.id.vcode);
        resendView = rootView.findViewById(R.id.resend);
        verifyView = rootView.findViewById(R.id.verify);
        phoneNumView = (TextView) rootView.findViewById(R.id.phone_num);
        // The cast throws if the context is not a BaseActivity.
        resendView.setOnClickListener((BaseActivity)context);
        verifyView.setOnClickListener((BaseActivity)context);
    }

    public View getResendView() {
        return resendView;
    }

    public String getVcode() {
        return vcodeInput.getText().toString();
    }

    public View getVerifyView() {
        return verifyView;
    }

    /**
     * 设置显示的手机号
     */
    public void setPhoneNum(String phoneNum) {
        phoneNumView.setText(phoneNum);
    }

    public void hideVcodeKeyboard() {
        // Uses the context passed to the constructor, so the keyboard is hidden for that same
        // screen.
        ImageSelectUtils.hideSoftKeyboard(context, vcodeInput);
    }
}
