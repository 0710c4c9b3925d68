/*
 * Screen for binding a phone number: the user picks a country, types a number, requests a
 * verification code, then submits the number and the code. One shared TextWatcher enables the
 * submit and code buttons only when the inputs allow it. One click listener routes taps on the
 * country label, the code button and the submit button. A code request sends message 1043007, and
 * the registered verifyListener handles its reply by toasting and starting the button countdown.
 * Submitting sends message 1043008. The country starts with code +86 and is replaced through
 * setCountry.
 */
package cn.peldarel.sweetcone.mall.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.personal.phonelogin.CuntdownButton;
import cn.peldarel.baobao.personal.phonenum.PhoneNumCountryActivity;

import com.hudongdianjing.liao.R;

public class PhoneBindView extends LinearLayout {
    private Context context;

    private TitleBar titleBar;
    private TextView countryView;
    private EditText phoneInput;
    private CuntdownButton vcodeButton;
    private EditText vcodeInput;
    private Button certButton;

    private CountryData country;

    /**
     * One listener serves three controls and matches them by identity; a tap on any other view
     * does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == countryView) {
                openCountryPicker();
            } else if (v == vcodeButton) {
                sendVerifyCode();
            } else if (v == certButton) {
                submitBind();
            }

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after either input changes. Submit is enabled only when both the number and the
        // code are non-empty. The code button is enabled when the number passes isPhoneValid, but
        // it is left alone while its countdown runs, so typing cannot re-enable it early.
        @Override
        public void afterTextChanged(Editable s) {
            String mPhone = phoneInput.getText().toString();
            String mCode = vcodeInput.getText().toString();
            if (StringUtils.isNotEmpty(mPhone) && StringUtils.isNotEmpty(mCode)) {
                certButton.setEnabled(true);
            } else {
                certButton.setEnabled(false);
            }

            if (isPhoneValid()) {
                if (!vcodeButton.isCounting()) {
                    vcodeButton.setEnabled(true);
                }
            } else {
                vcodeButton.setEnabled(false);
            }

        }
    };

    /**
     * Registered in init for replies to message 1043007, the code request from sendVerifyCode. On
     * error it toasts the server's error string. On success it starts the countdown and opens the
     * keyboard on the code field.
     */
    public HttpMessageListener verifyListener = new HttpMessageListener(1043007) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleVerifyResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleVerifyResponse(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) {
                ImageSelectUtils.showToast(context, responsedMessage.getErrorString());
            } else {
                ImageSelectUtils.showToast(context, "验证码已发送");
                vcodeButton.start();
                ImageSelectUtils.showSoftKeyboard(context, vcodeInput);
            }
        }
    };

    public PhoneBindView(Context context) {
        super(context);
        this.context = context;
        init();
        initView();
    }

    /**
     * This must run before initView, because initView passes the default country set here to
     * setCountry.
     */
    private void init() {
        MessageManager.getInstance().registerListener(verifyListener);
        country = new CountryData();
        country.mCountryName = "中国";
        country.mCode = "+86";
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.phone_bind_view_layout, this);

        titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        countryView = (TextView) root.findViewById(R.id.country);
        phoneInput = (EditText) root.findViewById(R.id.input_phone);
        vcodeButton = (CuntdownButton) root.findViewById(R.id.get_vcode);
        vcodeInput = (EditText) root.findViewById(R.id.input_vcode);
        certButton = (Button) root.findViewById(R.id.phone_cert);

        phoneInput.addTextChangedListener(textWatcher);
        vcodeInput.addTextChangedListener(textWatcher);

        countryView.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        certButton.setOnClickListener(clickListener);

        // Puts the default country's name into the label.
        setCountry(country);
    }

    /**
     * Overridden so the listener goes to the title bar's right view, the same view getBackView
     * returns, instead of to this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        titleBar.getRightView().setOnClickListener(l);
    }

    public View getBackView() {
        return titleBar.getRightView();
    }

    /**
     * The number must be non-empty and all digits; with code +86 it must also be exactly 11
     * digits. Example: a 10-digit "1381234567" fails under +86 but passes under any other code.
     */
    private boolean isPhoneValid() {
        String phone = phoneInput.getText().toString();
        if (!StringUtils.isNotEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            return false;
        } else {
            if (countryView != null) {
                if ("+86".equals(country.mCode) && phone.length() != 11) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the country label, the number and the code in that order. It toasts the first empty
     * field and returns false, and returns true only when all three are filled. It does not apply
     * isPhoneValid.
     */
    public boolean checkInput() {
        if (!StringUtils.isNotEmpty(countryView.getText().toString())) {
            ImageSelectUtils.showToast(context, R.string.tel_no_country);
        } else if (!StringUtils.isNotEmpty(phoneInput.getText().toString())) {
            ImageSelectUtils.showToast(context, R.string.tel_no_num);
        } else if (!StringUtils.isNotEmpty(vcodeInput.getText().toString())) {
            ImageSelectUtils.showToast(context, R.string.tel_no_vcode);
        } else {
            return true;
        }

        return false;
    }

    /**
     * Sends type 2, the area code, the number and the code as message 1043008, then hides the
     * keyboard for both inputs.
     */
    public void submitBind() {
        if (checkInput() == false) {
            return;
        }
        BBBaseHttpMessage mPhoneBindMessage = new BBBaseHttpMessage<>(1043008);
        mPhoneBindMessage.addParam("type", 2);
        mPhoneBindMessage.addParam("areaCode", country.mCode);
        mPhoneBindMessage.addParam("telNum", phoneInput.getText().toString());
        mPhoneBindMessage.addParam("verifyCode", vcodeInput.getText().toString());
        ConnectionManager.getInstance().sendMessage(mPhoneBindMessage);

        ImageSelectUtils.hideSoftKeyboard(context, phoneInput);
        ImageSelectUtils.hideSoftKeyboard(context, vcodeInput);
    }

    /**
     * An empty number returns silently, and an invalid one shows a toast. Only a valid number
     * sends message 1043007 with the area code and number; verifyListener handles the reply.
     */
    public void sendVerifyCode() {
        if (!StringUtils.isNotEmpty(phoneInput.getText().toString())) {

            return;
        }

        String phone = phoneInput.getText().toString();
        if (!isPhoneValid()) {
            ImageSelectUtils.showToast(context, "手机号错误");
            return;
        }

        BBBaseHttpMessage mPhoneVerifyMessage = new BBBaseHttpMessage<>(1043007);
        mPhoneVerifyMessage.addParam("areaCode", country.mCode);
        mPhoneVerifyMessage.addParam("telNum", phone);
        ConnectionManager.getInstance().sendMessage(mPhoneVerifyMessage);
    }

    private void openCountryPicker() {
        // The cast requires this view to be built with an Activity context; the picker result,
        // under request code 11, goes to that Activity.
        PhoneNumCountryActivity.start((Activity) context, 11);
    }

    /**
     * A null argument is ignored and the current country stays. A new code changes the length rule
     * in isPhoneValid, but the button states refresh only on the next text change.
     */
    public void setCountry(CountryData country) {
        if (country != null) {
            this.country = country;
            countryView.setText(country.mCountryName);
        }
    }
}
