/*
 * Builds the phone-number entry screen: a phone field, a country-code field, and a country label
 * that follows the code. The constructor loads the country_code string array and splits each entry
 * on "!" into a name and a code. It fills a code-to-name map and shows the first entry as the
 * default. A watcher on the code field keeps a leading "+" and looks the code up in the map to
 * refresh the label. Callers read both fields, attach their own phone watcher, or push in a
 * country chosen elsewhere through setCountry.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.baobao.res.R;

import java.util.HashMap;

/**
 * 输入手机号的页面
 */
public class PhoneNumInputView extends BaseView {

    private EditText phoneInput = null;
    private TextView countryView = null;
    private EditText codeInput = null;
    private String[] countryCodes = null;
    private TextView remindView = null;

    /**
     * 国家码与国家名称对应表
     */
    private HashMap<String, String> countryMap = null;

    /**
     * Runs after every edit of the code field, including the setText calls in initCountryData and
     * setCountry.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            // Empty text, or text without a leading "+", is rewritten with one. That setText
            // re-enters this watcher, which then finds the "+" and only does the lookup. Example:
            // typing "86" becomes "+86", and the cursor is put back at the end.
            if (s.length() < 1 || s.charAt(0) != '+') {
                codeInput.setText("+" + s.toString());
                Editable etext = codeInput.getText();
                codeInput.setSelection(etext.length()); }
            // code was read before the rewrite, so the "+" is added here as well; the lookup key
            // therefore always starts with "+". A code not in the map yields null for the label.
            if (!code.startsWith("+")) {
                code = "+" + code;
            }
            String countryName = countryMap.get(code);
            countryView.setText(countryName);
        }
    };

    public PhoneNumInputView(Context context) {
        super(context, R.layout.phone_num_select_layout);
        // Must be loaded before initCountryData, which reads it; each entry holds a name and a
        // code separated by "!".
        countryCodes = context.getResources().getStringArray(R.array.country_code);

        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);
        countryView = (TextView) rootView.findViewById(R.id.country);
        codeInput = (EditText) rootView.findViewById(R.id.code);
        remindView = (TextView) rootView.findViewById(R.id.select_remind);

        // Registered before initCountryData sets the default code, so that setText also runs the
        // watcher.
        codeInput.addTextChangedListener(codeWatcher);
        phoneInput.requestFocus();

        initCountryData();
    }

    /**
     * 建立国家码与国家名称的对应表，并显示默认的国家信息
     */
    private void initCountryData() {
        // 10 is only an initial capacity. When a code appears twice, the later entry's name wins.
        countryMap = new HashMap<String, String>(10);
        for (String code : countryCodes) {
            String[] codeArray = code.split("!");
            countryMap.put(codeArray[1], codeArray[0]);
        }

        // The first array entry is the default; an empty array would make this line throw.
        String[] codeArray = countryCodes[0].split("!");
        countryView.setText(codeArray[0]);
        codeInput.setText(codeArray[1]);

        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11; the cast requires the view to have been built with an Activity
                // context.
                PhoneNumCountryActivity.start((Activity)context, 11);
            }
        });

        remindView.setText(context.getResources().getString(R.string.personal_profile_phone_remind));
    }

    /**
     * 为手机号输入View添加TextWatcher
     * @param watcher TextWatcher
     */
    public void addPhoneWatcher(TextWatcher watcher) {
        phoneInput.addTextChangedListener(watcher);
    }

    public String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    public String getCountryCode() {
        return codeInput.getText().toString();
    }

    public EditText getPhoneInputView() {
        return phoneInput;
    }

    /**
     * Setting the code fires the watcher, which overwrites the label with the map's name for that
     * code. The label therefore ends up as the map's name, not necessarily mCountryName.
     */
    public void setCountry(CountryData country) {
        countryView.setText(country.mCountryName);
        codeInput.setText(country.mCode);
    }

    public void clearPhoneInput() {
        phoneInput.setText("");
    }
}
