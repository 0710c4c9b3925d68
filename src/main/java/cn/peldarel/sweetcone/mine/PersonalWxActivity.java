/*
 * Lets the user set a WeChat id and pick one of four call-duration thresholds, which are sent
 * together with command 1043014. The text watcher ties the two: a non-empty field enables the
 * duration grid and its click listener, while an empty one disables the grid and clears the choice
 * held in selectedIndex. TimeLimitAdapter draws each threshold and highlights the one at
 * selectedIndex, so each change to that index is followed by notifyDataSetChanged. On a
 * successful, page-tagged update reply, the cached user's wxId and timeLimit are overwritten from
 * the screen's current state and the page closes.
 */
package cn.peldarel.sweetcone.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.PWxInfoResponseMessage;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;

import com.hudongdianjing.liao.R;

import java.util.ArrayList;

/**
 * 微信
 */

public class PersonalWxActivity extends BaseActivity {
    private EditText wxInput;
    private boolean inputChanged = false;
    private View clearView;
    private TextView rightTextView = null;
    private GridView timeSetGrid;
    private TimeLimitAdapter timeAdapter;
    private ArrayList<Integer> timeLimits = new ArrayList<Integer>();
    private ArrayList<String> ruleKeys = new ArrayList<String>();
    private TextView wxPromptView;
    /**
     * Mirrors whether the field is non-empty; TimeLimitAdapter shows enabled and selected states
     * only while this is true.
     */
    private boolean hasInput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_wx_layout);
        registerListener(wxUpdateListener);
        registerListener(wxInfoListener);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightTextView.setOnClickListener(this);
        clearView = (View) findViewById(R.id.clear);
        clearView.setOnClickListener(this);
        wxInput = (EditText) findViewById(R.id.wx_input);
        wxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                inputChanged = true;
                // Checks the raw length, so a field of only spaces still counts as input and
                // enables the grid.
                if (arg0.length() > 0) {
                    hasInput = true;
                    timeSetGrid.setEnabled(true);
                    timeSetGrid.setOnItemClickListener(timeItemClickListener);
                    timeAdapter.notifyDataSetChanged();
                } else {
                    hasInput = false;
                    // Clearing the field drops the choice, so submitting an empty id sends
                    // timeLimit 0 and an empty rule key.
                    selectedIndex = -1;
                    timeSetGrid.setEnabled(false);
                    timeSetGrid.setOnItemClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        wxPromptView = (TextView) findViewById(R.id.wx_prompt);

        // 可选的时长及对应的规则键
        timeLimits.add(300 * 10);
        ruleKeys.add("level1");
        timeLimits.add(300 * 20);
        ruleKeys.add("level2");
        timeLimits.add(300 * 40);
        ruleKeys.add("level3");
        timeLimits.add(300 * 100);
        ruleKeys.add("level4");
        timeSetGrid = (GridView) findViewById(R.id.time_set);
        timeAdapter = new TimeLimitAdapter();
        timeSetGrid.setAdapter(timeAdapter);
        timeSetGrid.setEnabled(false);
        timeSetGrid.setSelected(false);
        timeSetGrid.setOnItemClickListener(null);
        // setText fires the watcher, which touches timeSetGrid and timeAdapter, so this call must
        // come after both are created.
        wxInput.setText(AccountManager.getInstance().getUser().userWxInfo.wxId);
        // The stored limit is matched by exact value against the list; 0 or a value not in the
        // list leaves selectedIndex at -1, so nothing is highlighted.
        int timeLimit = AccountManager.getInstance().getUser().userWxInfo.timeLimit;
        if (timeLimit > 0) {
            for (int i = 0; i < timeLimits.size(); i++) {
                if (timeLimits.get(i).intValue() == timeLimit) {
                    selectedIndex = i;
                    timeAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * -1 means no duration is chosen; otherwise the value indexes both timeLimits and ruleKeys.
     */
    private int selectedIndex = -1;
    private AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The grid position is used directly as the list index, which holds because the
            // adapter's positions are the list indices.
            selectedIndex = arg2;
            timeAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.right_text) {
            // Validation uses the untrimmed text, while the value actually sent is trimmed.
            if (StringUtils.isNotEmpty(wxInput.getText().toString())
                    && selectedIndex < 0) {
                showToast("请设置和对方累计通话多久后展示微信");
                return;
            }
            String wxId = wxInput.getText().toString().trim();
            int timeLimit = 0;
            String ruleKey = "";
            // The bounds check keeps -1 from reaching the lists, so a missing choice sends 0 and
            // an empty key instead.
            if (selectedIndex >= 0 && selectedIndex < timeLimits.size()) {
                timeLimit = timeLimits.get(selectedIndex);
                ruleKey = ruleKeys.get(selectedIndex);
            }
            sendWxInfo(wxId, timeLimit, ruleKey);
        } else if (id == R.id.clear) {
            wxInput.setText("");
        }
    }

    private void sendWxInfo(String wxId, int timeLimit, String ruleKey) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1043014);
        message.addParam("uId", UserSettingsManager.getInstance().getNewUid());
        message.addParam("wxId", wxId);
        message.addParam("timeLimit", timeLimit);
        message.addParam("ruleKey", ruleKey);
        sendMessage(message);
        showProgressBar();
    }

    private HttpMessageListener wxUpdateListener = new HttpMessageListener(1043014) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            HttpResponsedMessage responsedMessage = (HttpResponsedMessage) msg;
            handleUpdateResponse(responsedMessage);
        }

        public void handleUpdateResponse(HttpResponsedMessage message) {
            hideProgressBar();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {

                // 仅处理本页面发出的请求
                if (message.getOrginalMessage().getTag() == getUniqueId()) {
                    // Values are rebuilt from the current screen state, not from the response, so
                    // the cached user matches what was sent only if nothing changed while the
                    // request was pending.
                    int timeLimit = 0;
                    if (selectedIndex >= 0 && selectedIndex < timeLimits.size()) {
                        timeLimit = timeLimits.get(selectedIndex);
                    }
                    AccountManager.getInstance().getUser().userWxInfo.wxId = wxInput.getText().toString().trim();
                    AccountManager.getInstance().getUser().userWxInfo.timeLimit = timeLimit;
                    finish();
                }
            }
        }
    };

    private HttpMessageListener wxInfoListener = new HttpMessageListener(1040007) {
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
                if (message instanceof PWxInfoResponseMessage) {
                    // 仅处理本页面发出的请求
                    if (message.getOrginalMessage().getTag() == getUniqueId()) {

                        PWxInfoResponseMessage responseMessage = (PWxInfoResponseMessage) message;
                    }
                }
            }
        }
    };

    /**
     * Reads timeLimits, selectedIndex and hasInput from the enclosing activity, so it reflects
     * their current values on each notifyDataSetChanged.
     */
    private class TimeLimitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timeLimits.size();
        }

        @Override
        public Object getItem(int position) {
            return timeLimits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.personal_wx_set_time_item, null);
                TimeItemHolder holder = new TimeItemHolder();
                holder.timeLimitText = (TextView) convertView.findViewById(R.id.time_limit);
                convertView.setTag(holder);
            }
            TimeItemHolder holder = (TimeItemHolder) convertView.getTag();
            // Divides the stored value by 60 before formatting; for 3000 that gives 50, and the
            // string receives 50 and 500, ten times that value.
            int timeLimit = timeLimits.get(position) / 60;
            holder.timeLimitText.setText(getString(R.string.profile_wx_set_content, timeLimit, (timeLimit * 10)));
            // With input present the item's selected and pressed states follow selectedIndex;
            // without input, only the enabled flag is changed.
            if(hasInput){
                holder.timeLimitText.setEnabled(true);
                if (position == selectedIndex) {
                    holder.timeLimitText.setSelected(true);
                    holder.timeLimitText.setPressed(true);
                } else {
                    holder.timeLimitText.setSelected(false);
                    holder.timeLimitText.setPressed(false);
                }
            }else{
                holder.timeLimitText.setEnabled(false);
            }

            return convertView;
        }
    }

    /**
     * Caches the item's TextView on the row, so recycled rows skip findViewById.
     */
    private static class TimeItemHolder {
        private TextView timeLimitText;
    }
}
