/*
 * Bound-number page: formats the bound number into its text line and hands rebind clicks to the
 * listener that PhoneNumView passes in.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.baobao.res.R;

public class PhoneNumBindedView extends BaseFragment{

    private Button rebindButton = null;
    private TextView phoneNumText = null;

    public PhoneNumBindedView(Context context) {
        super(context, R.layout.phone_num_binded_layout);
        rebindButton = (Button) view.findViewById(R.id.rebind);
        phoneNumText = (TextView) view.findViewById(R.id.phone_num);
    }

    @Override
    public void setClickListener(View.OnClickListener listener){
        rebindButton.setOnClickListener(listener);
    }

    public View getRebindView(){
        return rebindButton;
    }

    /**
     * Fills the number into the placeholder of the personal_profile_phone_num_show resource and
     * replaces the text on each call.
     */
    public void showPhoneNum(String phone){
        String phoneNumTip = String
                .format(context.getResources().getString(
                        R.string.personal_profile_phone_num_show), phone);
        phoneNumText.setText(phoneNumTip);
    }
}
