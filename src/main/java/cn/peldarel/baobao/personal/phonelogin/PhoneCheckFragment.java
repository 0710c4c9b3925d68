/*
 * A phone-number login screen. The user picks a country, enters a number, requests a verification
 * code, then logs in with the number and the code. Clicks route to requestVerifyCode, the country
 * picker or login, each sending an HTTP message. One listener registered for three commands hides
 * the loading state and reacts by command id. A text watcher keeps the login and code buttons
 * enabled to match the inputs; after login the activity either finishes or, with needReg set,
 * waits for a status answer before posting event 6026.
 */
package cn.peldarel.baobao.personal.phonelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.base.mananger.LocationManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.KeyboardUtil;
import cn.peldarel.baobao.res.R3;
import cn.peldarel.baobao.personal.phonenum.PhoneNumCountryActivity;
import cn.peldarel.chatroom.PollingService;
import cn.peldarel.sweetcone.message.LoginResponsedMessage;
import cn.peldarel.sweetcone.sync.SyncService;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号输入界面
 */
public class PhoneCheckFragment extends BaseFragment{

    private EditText phoneInput = null;
    private EditText vcodeInput = null;
    private TextView countryText = null;
    private CuntdownButton countDownButton = null;
    private Button loginButton = null;
    private View countrySelectView = null;

    /**
     * Starts as China with CHINA_CODE and is replaced by the picker result. Its code is sent as
     * areaCode in both requests.
     */
    private CountryData country = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == countDownButton){
                requestVerifyCode();
            }else if(v == countrySelectView){
                // Request code 11 ties the picker's result to the case handled in
                // onActivityResult.
                PhoneNumCountryActivity.startActivityForResult(PhoneCheckFragment.this, PhoneNumCountryActivity.class, null, 11);
            }else if(v == loginButton){
                login();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R3.layout.phone_login_check, container, false);
        countrySelectView = v.findViewById(R3.id.country_sel);
        phoneInput = (EditText) v.findViewById(R3.id.phone_input);
        vcodeInput = (EditText) v.findViewById(R3.id.phone_vcode);
        countDownButton = (CuntdownButton) v.findViewById(R3.id.count_down);
        loginButton = (Button) v.findViewById(R3.id.login);
        countryText = (TextView) v.findViewById(R3.id.country);
        // setCountry reads countryText and phoneInput, so it must follow the lookups above.
        country = new CountryData();
        country.mCountryName = "中国";
        country.mCode = PhoneLoginStatic.CHINA_CODE;
        setCountry(country);

        countDownButton.setOnClickListener(clickListener);
        countrySelectView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        vcodeInput.addTextChangedListener(phoneTextWatcher);

        // One listener serves the code request, the login and the status answer; handleResponse
        // tells them apart by command id.
        registerListener(1001004, messageListener);
        registerListener(1001001, messageListener);
        registerListener(1001007, messageListener);
        KeyboardUtil.showKeyboard(getActivity(), phoneInput);
        return v;
    }

    public void setCountry(CountryData data){
        this.country = data;
        // country must not be null here, since its name is read at once.
        countryText.setText(country.mCountryName);
        isPhoneValid();
    }

    /**
     * Set after a login whose answer asks for registration and cleared once the 1001007 answer is
     * handled. A 1001007 answer that arrives while it is false is ignored.
     */
    private boolean needReg = false;

    private HttpMessageListener messageListener = new HttpMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage responseMsg) {
            HttpResponsedMessage message = (HttpResponsedMessage) responseMsg;
            handleResponse(message);
        }

        public void handleResponse(HttpResponsedMessage message){
            // Loading is hidden for every answer, error or not, before any branch runs.
            hideLoading();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if(message.getCmd() == 1001004){
                    showToast("验证码已发送");
                    // Starting the countdown disables the code button until the minute passes, and
                    // the watcher leaves it off while isCounting is true.
                    countDownButton.start();
                    KeyboardUtil.showKeyboard(getActivity(), vcodeInput);
                }else if(message.getCmd() == 1001001){
                    LoginResponsedMessage lMessage = (LoginResponsedMessage) message;
                    AccountManager.getInstance().setLogined(true);
                    // Only when updateUid returns true are the new uid and the position updated as
                    // well.
                    if (UserSettingsManager.getInstance().updateUid(lMessage.getUId())){
                        UserSettingsManager.getInstance().updateNewUid(lMessage.getUId());
                        LocationManager.getInstance().refreshPosition();
                    }

                    // Polling and sync start on every successful login, before the needReg branch,
                    // so they run in both cases.
                    AppForegroundManager.resetResumeCounter();
                    PollingService.startPolling(getActivity());
                    SyncService.startSync(getActivity());
                    // needReg 1 waits for the first status answer, which makes the new user known to
                    // AccountManager. Any other value ends the activity with RESULT_OK.
                    if (lMessage.getNeedReg() == 1) {
                        needReg = true;
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }else if(message.getCmd() == 1001007 && needReg){
                    // Event 6026 has the activity as context, so the host must be an
                    // ActivityLauncher.
                    needReg = false;
                    EventBusOptions options = new EventBusOptions(6026);
                    options.context = (ActivityLauncher) getActivity();
                    options.payload = true;
                    EventBus.getDefault().post(options);
                }
            }
        }
    };

    private void login(){
        String phoneNum = phoneInput.getText().toString();
        String vcode = vcodeInput.getText().toString();
        // The value from FMAgent.a is sent as tdBlackBox with the login.
        String fmID = FMAgent.a(getActivity());
        // Both fields only need to be non-empty here; the format check in isPhoneValid guards the
        // code request. If either field is empty, nothing is sent and no message is shown.
        if(StringUtils.isNotEmpty(phoneNum) && StringUtils.isNotEmpty(vcode)){
            showLoading();
            BBBaseHttpMessage msg = new BBBaseHttpMessage(1001001);
            msg.addParam("areaCode", country.mCode);
            msg.addParam("telNum", phoneNum);
            msg.addParam("login", 1);
            msg.addParam("verifyCode", vcode);
            msg.addParam("type", 4);
            msg.addParam("tdBlackBox", fmID);
            sendMessage(msg);
        }
    }

    private void requestVerifyCode(){
        String phoneNum = phoneInput.getText().toString();
        // An invalid number shows a toast and sends nothing, so no loading state starts.
        if(!isPhoneValid()){
            showToast("手机号错误");
            return;
        }

        showLoading();
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1001004);
        msg.addParam("areaCode", country.mCode);
        msg.addParam("telNum", phoneNum);
        sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled: a cancelled picker keeps the current country, and a null
        // Intent is skipped.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 11:
                    if(data != null){
                        // The picker returns the chosen CountryData as the serializable extra
                        // "data".
                        setCountry((CountryData)data.getSerializableExtra("data"));
                    }
                    break;
            }
        }
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on every change, because one watcher is attached to both
            // inputs.
            String phoneNum = phoneInput.getText().toString();
            String vcode = vcodeInput.getText().toString();
            // Example: number "138" and code "1234" enable login, even though "138" fails
            // isPhoneValid for China.
            if(StringUtils.isNotEmpty(phoneNum) && StringUtils.isNotEmpty(vcode)){
                loginButton.setEnabled(true);
            }else{
                loginButton.setEnabled(false);
            }

            if(isPhoneValid()){
                // Re-enabling waits for the countdown, so typing cannot unlock the code button
                // early.
                if(!countDownButton.isCounting()) {
                    countDownButton.setEnabled(true);
                }
            }else{
                countDownButton.setEnabled(false);
            }
        }
    };

    /**
     * Valid means non-empty, digits only and, for CHINA_CODE, exactly 11 digits. "13800138000"
     * passes, "1380013800" (10 digits) fails, and "+1380" fails the digit check. Other countries
     * accept any length.
     */
    private boolean isPhoneValid(){
        String phoneNum = phoneInput.getText().toString();
        if(!StringUtils.isNotEmpty(phoneNum) || !TextUtils.isDigitsOnly(phoneNum) || (PhoneLoginStatic.CHINA_CODE.equals(country.mCode) && phoneNum.length() != 11)){
            return false;
        }
        return true;
    }
}
