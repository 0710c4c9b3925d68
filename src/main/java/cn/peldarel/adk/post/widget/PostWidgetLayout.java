/*
 * Builds the chat input bar: a text field, send, voice, face and more buttons, a hold-to-talk
 * button and a bullet checkbox. Button clicks move inputMode between values and report each change
 * to stateListener. The text watcher either swaps send for more or enables send, depending on
 * postType. Touching the hold-to-talk button drives VoiceManager recording through recorderView.
 * The state listener, post handler and voice manager are used without null checks, so they must be
 * set before the user interacts, and the state listener also before setEditText.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.data.StategyConfigData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.post.Callback;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.dialog.DialogFactory;

import org.greenrobot.eventbus.EventBus;

public class PostWidgetLayout extends LinearLayout {

    private ImageButton voiceButton = null;
    private Button sendButton = null;
    private ImageButton faceButton = null;
    private ImageButton moreButton = null;
    private CheckBox bulletCheckBox = null;

    private EditText inputEdit = null;
    private Button voiceRecordButton = null;

    private View editView = null;

    /**
     * Set by clicks to 1 (face), 2 (voice), 3 (more) or 4 (any of these toggled off, or the field
     * tapped). setInputMode can also set 0.
     */
    private int inputMode = 0;

    /**
     * Mirrors the checkbox, restored from ConfigManager when postType is 4. sendText reads it to
     * pick result code 10 or 0.
     */
    private boolean bulletChecked = false;

    public PostWidgetLayout(Context context) {
        super(context);
        initViews();
    }

    public PostWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void hideKeyboard() {
        ImageSelectUtils.hideSoftKeyboard(getContext(), inputEdit);
    }

    public void showKeyboard() {
        ImageSelectUtils.showSoftKeyboard(getContext(), inputEdit);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.layout.post_widget_layout, this);
        voiceButton = findViewById(R2.id.post_voice_btn);
        sendButton = findViewById(R2.id.post_send_btn);
        faceButton = findViewById(R2.id.post_face_btn);
        moreButton = findViewById(R2.id.post_zxh_btn);
        inputEdit = findViewById(R2.id.post_input_edt);
        voiceRecordButton = findViewById(R2.id.post_voice_record);
        bulletCheckBox = findViewById(R2.id.post_bullet_btn);
        editView = findViewById(R2.id.post_edit_view);
        voiceButton.setOnClickListener(clickListener);
        inputEdit.addTextChangedListener(inputWatcher);
        moreButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        voiceRecordButton.setOnTouchListener(voiceTouchListener);
        inputEdit.setOnClickListener(clickListener);
        // On finger-up it fires performClick, so the field's click branch runs. Returning false
        // leaves normal EditText touch handling in place.
        inputEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        inputEdit.performClick();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 0x00000043);

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click first resets the voice icon; only entering voice mode switches it to the
            // keyboard icon.
            voiceButton.setImageResource(R2.drawable.icon_chat_nav_yy);
            if (v == moreButton) {
                showKeyboard();
                // Repeated taps on more toggle between 3 and 4.
                if (inputMode != 3) {
                    inputMode = 3;
                    voiceRecordButton.setVisibility(GONE);
                    editView.setVisibility(VISIBLE);
                } else {
                    inputMode = 4;
                }
                stateListener.onModeChanged(inputMode);
            } else if (v == sendButton) {
                sendText();
            } else if (v == faceButton) {
                // Repeated taps on face toggle between 1 (keyboard shown) and 4 (keyboard hidden).
                if (inputMode != 1) {
                    inputMode = 1;
                    inputEdit.requestFocus();
                    showKeyboard();
                } else {
                    inputMode = 4;
                    hideKeyboard();
                }
                stateListener.onModeChanged(inputMode);
            } else if (v == voiceButton) {
                // Entering voice mode swaps the text area for the hold-to-talk button; leaving it
                // swaps them back. The keyboard is hidden both ways.
                if (inputMode != 2) {
                    inputMode = 2;
                    voiceRecordButton.setVisibility(VISIBLE);
                    editView.setVisibility(GONE);
                    voiceButton.setImageResource(R2.drawable.icon_chat_nav_jp);
                    hideKeyboard();
                } else {
                    inputMode = 4;
                    voiceRecordButton.setVisibility(GONE);
                    editView.setVisibility(VISIBLE);
                    hideKeyboard();
                }
                stateListener.onModeChanged(inputMode);
            } else if (v == inputEdit) {
                // Tapping the field always reports mode 4.
                inputMode = 4;
                stateListener.onModeChanged(inputMode);
                hideKeyboard();
            }
        }

    };

    private Callback postHandler = null;
    private OnStateChangedListener stateListener = null;
    private VoiceManager.RecorderView recorderView = null;
    private VoiceManager voiceManager = null;
    /**
     * The default 1 falls in the watcher's swap branch. Recording is only allowed for types 2 and
     * 3.
     */
    private int postType = 1;

    public void setHint(String str) {
        inputEdit.setHint(str);
    }

    /**
     * 输入流程回调
     */
    public void setPostHandler(Callback postHandler) {
        this.postHandler = postHandler;
    }

    /**
     * 设置键盘输入模式
     */
    public void setInputMode(int mode) {
        // Only 0, 2 and 4 change the views. Other values are only stored, and this method never
        // notifies stateListener.
        inputMode = mode;
        switch (inputMode) {
            case 0:
                voiceButton.setImageResource(R2.drawable.icon_chat_nav_yy);
                voiceRecordButton.setVisibility(GONE);
                editView.setVisibility(VISIBLE);
                break;
            case 2:
                voiceRecordButton.setVisibility(VISIBLE);
                editView.setVisibility(GONE);
                voiceButton.setImageResource(R2.drawable.icon_chat_nav_jp);
                break;
            case 4:
                voiceButton.setImageResource(R2.drawable.icon_chat_nav_yy);
                voiceRecordButton.setVisibility(GONE);
                editView.setVisibility(VISIBLE);
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setRecorderView(VoiceManager.RecorderView recorderView) {
        this.recorderView = recorderView;
    }

    private void sendText() {
        String content;
        // The bind check comes first, so the dialog appears even when the text is empty.
        if (needBindPhone()) {
            return;
        }
        content = inputEdit.getEditableText().toString();

        // Whitespace-only text is not sent.
        if (content == null || content.trim().length() == 0) {
            return;
        }

        // The result code is 10 with bullet on, 0 otherwise; the last argument is always 0.
        if (bulletChecked) {
            postHandler.onResult(10, content, 0);
        } else {
            postHandler.onResult(0, content, 0);
        }

    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also fires on setEditText. Types 0 and 4 keep send visible and only enable or
            // disable it; the others swap send and more. The state reported is 1 for empty or
            // blank text, 0 otherwise.
            switch (postType) {
                case 0:
                case 4:
                    if (s == null || s.toString().trim().length() == 0) {
                        sendButton.setEnabled(false);
                        stateListener.onTextStateChanged(1);
                    } else {
                        sendButton.setEnabled(true);
                        stateListener.onTextStateChanged(0);
                    }
                    break;
                default:
                    if (s == null || s.toString().trim().length() == 0) {
                        sendButton.setVisibility(GONE);
                        moreButton.setVisibility(VISIBLE);
                        stateListener.onTextStateChanged(1);
                    } else {
                        sendButton.setVisibility(VISIBLE);
                        moreButton.setVisibility(GONE);
                        stateListener.onTextStateChanged(0);
                    }

                    break;
            }
        }
    };

    public OnTouchListener voiceTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without a recorder view, touches are ignored and the button handles them normally.
            if (recorderView == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Other post types get a reminder toast, and the down event is consumed so no
                    // recording starts.
                    if (postType != 2 && postType != 3) {
                        ImageSelectUtils.showToast(BaseApplication.getContext(), R2.string.post_voice_remind);
                        return true;
                    }
                    recorderView.setRecordState(0);
                    voiceRecordButton.setText(BaseApplication.getContext()
                            .getString(R2.string.post_voice_release));
                    voiceRecordButton.setTextColor(BaseApplication.getContext()
                            .getResources().getColor(R2.color.text_gray));
                    // The permission check only shows a toast; recording starts either way.
                    if (!ImageSelectUtils.hasRecordPermission()) {
                        ImageSelectUtils.showToast(getContext(), "需要获取录音权限！");
                    }
                    voiceManager.startRecord(recorderView, -1);
                    // Lets the recorder view end the recording itself. It is cleared on release.
                    recorderView.setStopRunnable(new Runnable() {

                        @Override
                        public void run() {
                            voiceManager.stopRecord();
                        }
                    });

                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指移到按钮上方超过50像素
                    if (event.getY() < -50) {
                        recorderView.setRecordState(1);
                    } else {
                        recorderView.setRecordState(0);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    voiceRecordButton.setTextColor(BaseApplication.getContext()
                            .getResources().getColor(R2.color.reply_text_gray));
                    voiceRecordButton.setText(BaseApplication.getContext()
                            .getString(R2.string.post_voice_press));
                    // Releasing more than 50 px above the button cancels the recording; releasing
                    // anywhere else stops and keeps it.
                    if (event.getY() < -50) {
                        voiceManager.cancelRecord();
                        recorderView.onRecordCanceled();
                    } else {
                        voiceManager.stopRecord();
                    }
                    recorderView.setStopRunnable(null);
                    break;
            }
            // Returns false for every event except the rejected down above.
            return false;
        }
    };

    public void setPostType(int type) {
        postType = type;
        // The more icon is reset on every type change.
        moreButton.setImageResource(R2.drawable.icon_chat_nav_more);
        switch (postType) {
            // Types 0 and 4 hide voice and more and show send. Other types leave visibility as it
            // was.
            case 0:
                voiceButton.setVisibility(GONE);
                moreButton.setVisibility(GONE);
                sendButton.setVisibility(VISIBLE);
                break;
            case 4:
                voiceButton.setVisibility(GONE);
                moreButton.setVisibility(GONE);
                sendButton.setVisibility(VISIBLE);
                bulletCheckBox.setVisibility(VISIBLE);
                bulletChecked = ConfigManager.getBoolean("bullet_checked", false);
                bulletCheckBox.setChecked(bulletChecked);
                // The listener is attached after setChecked, so restoring the saved value does not
                // write it back or fire the hint update twice.
                bulletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        bulletChecked = isChecked;
                        ConfigManager.putBoolean("bullet_checked", bulletChecked);
                        updateHint();
                    }
                });
                updateHint();
                break;
        }
    }

    private void updateHint() {
        // When checked, the hint shows the price from the strategy config. If there is no config,
        // the previous hint stays.
        if (bulletChecked) {
            StategyConfigData data = StrategyManager.getInstance().getStrategyConfig();
            if (data != null) {
                inputEdit.setHint("开启弹幕，" + data.zDanPrice + "钻石/条");
            }
        } else {
            inputEdit.setHint("说点儿什么吧...");
        }
    }

    public String getEditText() {
        return inputEdit.getText().toString();
    }

    public void setEditText(String str) {
        inputEdit.setText(str);
        // Puts the cursor after the new text.
        Editable edit = inputEdit.getText();
        inputEdit.setSelection(edit.length());
    }

    public void setVoiceManager(VoiceManager voiceManager) {
        this.voiceManager = voiceManager;
    }

    public String getState() {
        // Derived from what is visible, not from inputMode.
        if (voiceRecordButton.getVisibility() == VISIBLE) {
            return "VOICE";
        } else {
            return "TEXT";
        }
    }

    public void setState(String state) {
        // Only "VOICE" restores a mode; any other value leaves the bar as it is.
        if ("VOICE".equals(state)) {
            setInputMode(2);
        }
    }

    public void showBindPhoneDialog() {
        // Confirming posts an event on the default EventBus; the cancel button has no action.
        DialogFactory.showCommonDialog(getContext(), true, null, "发布内容前，需要先绑定手机号", new Runnable() {
            @Override
            public void run() {
                EventBusOptions options = new EventBusOptions(2004, getContext(), 10);
                EventBus.getDefault().post(options);
            }
        }, null, "去绑定", "不发了");
    }

    public boolean needBindPhone() {
        // Any nonzero stored value shows the dialog and makes sendText stop before sending.
        if (UserSettingsManager.getInstance().getStoredInt() != 0) {
            showBindPhoneDialog();
            return true;
        }
        return false;
    }
}
