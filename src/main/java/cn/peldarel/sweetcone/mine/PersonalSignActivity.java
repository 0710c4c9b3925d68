/*
 * Lets the user edit their personal signature. The field is prefilled from the cached account
 * user, and a counter shows how many of 30 characters remain. Tapping the right-hand title text
 * sends the trimmed text as an update request with command 1043001. The listener registered for
 * that command hides the progress bar, then either shows the server error or, for a
 * UserResponseMessage tagged with this page's id, replaces the cached user with the returned data
 * and closes the page.
 */
package cn.peldarel.sweetcone.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.message.UserResponseMessage;

import com.hudongdianjing.liao.R;

/**
 * 编辑签名界面
 */

public class PersonalSignActivity extends BaseActivity {
    private TextView rightTextView = null;
    private EditText signInput;
    private TextView inputNumberView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_sign_layout);
        registerListener(userUpdateListener);
        rightTextView = (TextView)findViewById(R.id.right_text);
        rightTextView.setOnClickListener(this);
        signInput = (EditText)findViewById(R.id.input);
        signInput.setText(AccountManager.getInstance().getUser().userBase.pSign);
        // Places the cursor after the prefilled text. pSign's length is read directly, so it is
        // expected to be non-null when the page opens.
        signInput.setSelection(AccountManager.getInstance().getUser().userBase.pSign.length());
        signInput.requestFocus();
        signInput.setFocusable(true);
        signInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Remaining count is 30 minus the trimmed length, so "hi " gives 28, and typing
                // past 30 characters shows a negative number.
                inputNumberView.setText(String.valueOf(30 - arg0.toString().trim().length()));
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The counter view is looked up after the watcher is attached; the prefill setText ran
        // before the watcher existed, so only later edits reach it.
        inputNumberView = (TextView)findViewById(R.id.input_number);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.right_text) {
            submitSign();
        }
    }

    private void submitSign() {
        // Command 1043001 is the u/update endpoint registered in PersonalStatic, whose responses
        // are built as UserResponseMessage, which the instanceof check below relies on.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1043001);
        message.addParam("uId", UserSettingsManager.getInstance().getNewUid());
        message.addParam("pSign", signInput.getText().toString().trim());
        sendMessage(message);
        showProgressBar();
    }

    private HttpMessageListener userUpdateListener = new HttpMessageListener(1043001) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            HttpResponsedMessage responsedMessage = (HttpResponsedMessage) msg;
            handleResponse(responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage message) {
            hideProgressBar();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if (message instanceof UserResponseMessage) {
                    // 仅处理本页面发出的请求
                    if (message.getOrginalMessage().getTag() == getUniqueId()) {
                        UserResponseMessage responseMessage = (UserResponseMessage) message;
                        // Replaces the whole cached user with the server's copy, so the saved
                        // signature comes from the response rather than from the local field.
                        AccountManager.getInstance().setUser(responseMessage.getData());
                        finish();
                    }
                }
            }
        }
    };
}
