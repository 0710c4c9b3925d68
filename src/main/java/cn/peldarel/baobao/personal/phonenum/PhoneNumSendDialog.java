/*
 * Confirmation content shown before a verification code is sent. showVerify picks a message by
 * type and fills the number into it. The cancel and OK buttons report to the listener that
 * PhoneNumView supplies, and PhoneNumActivity tells them apart through getCancelView and
 * getOkView.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.baobao.res.R;

public class PhoneNumSendDialog extends BaseFragment {

    private TextView phoneNumText = null;
    private TextView titleText = null;
    private Button cancelButton = null;
    private Button okButton = null;

    private int verifyType = 1;

    public PhoneNumSendDialog(Context context) {
        super(context, R.layout.phone_num_send_dialog);
        phoneNumText = (TextView) view.findViewById(R.id.phone_num);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        okButton = (Button) view.findViewById(R.id.ok);
        titleText = (TextView) view.findViewById(R.id.phone_title);
    }

    /**
     * The type is the check reply's status, passed through PhoneNumView. Type 2 picks the
     * migration message, while type 1 and any unlisted type keep the verify reminder that
     * dialogText starts with. The chosen text's placeholder gets the number, and that formatted
     * tip is what phoneNumText finally shows.
     */
    public void showVerify(int type, String phoneNum) {
        String dialogText = context
                .getResources()
                .getString(R.string.personal_profile_phone_verify_remind);
        this.verifyType = type;
        phoneNumText.setText(phoneNum);
        okButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.personal_profile_phone_verify);
        switch (type) {
            //绑定
            case 1:
                dialogText = context
                        .getResources()
                        .getString(R.string.personal_profile_phone_verify_remind);
                break;
            //迁移
            case 2:
                dialogText = context
                        .getResources()
                        .getString(R.string.personal_profile_phone_num_mig);
                break;
        }
        String tip = String
                .format(dialogText, phoneNum);
        phoneNumText.setText(tip);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
    }

    public View getCancelView(){
        return cancelButton;
    }

    public View getOkView(){
        return okButton;
    }

}
