/*
 * Lets the user type a nickname or generate one, using an input, a clear button and a random
 * button. A watcher enables the right-hand action of the hosting activity's title bar and shows
 * the clear button only while the input is non-empty. initViews loads two word lists, prefills the
 * saved nickname when the profile is incomplete, and shows the random button only for sex 1. It
 * then opens the keyboard. The host reads the result with getNickname and can reset it with
 * setNickname.
 */
package cn.peldarel.baobao.personal.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.edit.EditTextHelper;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.lib.RandomHelper;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.res.R;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;

public class NicknameFragment extends BaseFragment {

    //输入的昵称
    private EditText nicknameInput = null;

    //用于随机生成昵称
    private TextView randomView = null;

    // 方便输入的清除控制
    private View clearButton = null;

    private TitleBar titleBar;

    private String[] adjectives = null;
    private String[] nouns = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_nickname_layout, null);
        // The title bar lives in the hosting activity, not in this layout, so the activity must
        // contain R.id.title_bar; the watcher relies on this field.
        titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        randomView = (TextView) view.findViewById(R.id.nickname_random);
        nicknameInput = (EditText) view.findViewById(R.id.edit_nickname);
        clearButton = view.findViewById(R.id.clear);
        // Added before initViews prefills the text, so the prefill also updates the title bar and
        // the clear button.
        nicknameInput.addTextChangedListener(nicknameWatcher);
        clearButton.setOnClickListener(this);
        randomView.setOnClickListener(this);
        initViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by identity.
        if (v == randomView) {
            // setText fires the watcher, which enables the title bar action and shows the clear
            // button.
            nicknameInput.setText(randomNickname());
            EditTextHelper.moveCursorToEnd(nicknameInput);
        } else if (v == clearButton) {
            // Empty text fires the watcher, which disables the action and hides the clear button.
            nicknameInput.setText("");
        }
    }

    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String nickname = s.toString();

            if (StringHelper.isNotEmpty(nickname)) {
                titleBar.setRightTextEnable(true);
                clearButton.setVisibility(View.VISIBLE);
            } else {
                titleBar.setRightTextEnable(false);
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    private void initViews() {

        // The null checks load each list only once, even if the view is created again.
        if (adjectives == null) {
            adjectives = getResources().getStringArray(R.array.adj);
        }

        if (nouns == null) {
            nouns = getResources().getStringArray(R.array.noun);
        }

        User user = AccountManager.getInstance().getUser();
        // The saved nickname is prefilled only while the profile is incomplete and a user is
        // logged in.
        if (!UserHelper.isProfileComplete() && user != null) {
            nicknameInput.setText(user.userBase.nickName);
        }

        // The random button is shown only when sex equals 1; a missing user hides it.
        if (user != null && user.userBase.sex == 1) {
            randomView.setVisibility(View.VISIBLE);
        } else {
            randomView.setVisibility(View.GONE);
        }
        ImageSelectUtils.showSoftKeyboard(getActivity(), nicknameInput);
        EditTextHelper.moveCursorToEnd(nicknameInput);
    }

    /**
     * 从形容词表和名词表中各随机挑选一个，组合生成一个随机的昵称
     * @return 生成的昵称
     */
    public String randomNickname() {
        // Must run after initViews has loaded both arrays. Example: adjectives {"a","b"} and nouns
        // {"x"} give "a的x" or "b的x".
        return adjectives[RandomHelper.nextInt(adjectives.length)] +
                "的" + nouns[RandomHelper.nextInt(nouns.length)];
    }

    public String getNickname() {
        return nicknameInput.getText().toString();
    }

    public void setNickname(String nickname) {
        nicknameInput.setText(nickname);
        EditTextHelper.moveCursorToEnd(nicknameInput);
    }

    public EditText getNicknameInput(){
        return nicknameInput;
    }
}
