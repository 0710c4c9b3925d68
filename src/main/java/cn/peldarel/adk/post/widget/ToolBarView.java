/*
 * Builds the chat tool grid: two rows of four equal-width buttons whose ids, icons and labels come
 * from resource arrays chosen by chat type 0 to 4. Tools turned off by FeatureConfig flags, or by
 * a zero coin limit in the strategy config, are left out, and the rows are padded with disabled
 * blanks. After each build, setupButtons looks the buttons up again by id and binds one click
 * listener. That listener turns each button into a postHandler.onResult code, an image picker or a
 * camera screen. setMode rebuilds the grid when the chat type changes.
 */
package cn.peldarel.adk.post.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.config.FeatureConfig;
import cn.peldarel.adk.camera.CameraActivity;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.post.Callback;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

import com.umeng.analytics.MobclickAgent;

public class ToolBarView extends LinearLayout {

    private Callback postHandler = null;
    /**
     * Holds the current chat type; it starts at 1, which matches the constructor's first build.
     */
    private int chatType = 1;
    private TextView zxh18Button = null;
    private TextView dmxButton = null;
    private TextView classicButton = null;
    private TextView photoButton = null;
    private TextView phoneButton = null;
    private TextView groupCallMemberButton = null;
    private TextView groupTxqzButton = null;
    private TextView funnyPhotoButton = null;
    private TextView videoButton = null;
    private TextView coinRedButton;

    private String key = null;
    /**
     * Read only by setPostType, where the value 1 hides the video button.
     */
    private int postType = 1;
    private String extraKey = null;

    public ToolBarView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        // The first build always uses type 1.
        setupButtons(1);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Rebuilds the grid for the given type and refreshes every button field by id. A tool left out
     * of the grid becomes null here, which is why each binding is null-checked.
     */
    public void setupButtons(int type) {
        buildToolRows(type);
        dmxButton = (TextView) findViewById(R2.id.zxh_dmx);
        zxh18Button = (TextView) findViewById(R2.id.zxh_18);
        classicButton = (TextView) findViewById(R2.id.zxh_classic);
        phoneButton = (TextView) findViewById(R2.id.phone_but);
        photoButton = (TextView) findViewById(R2.id.photo);
        groupTxqzButton = (TextView) findViewById(R2.id.group_txqz);
        videoButton = (TextView) findViewById(R2.id.video_but);
        groupCallMemberButton = (TextView) findViewById(R2.id.group_call_member);
        funnyPhotoButton = (TextView) findViewById(R2.id.funny_photo);
        coinRedButton = (TextView) findViewById(R2.id.coin_red);
        if (zxh18Button != null)
            zxh18Button.setOnClickListener(clickListener);
        if (classicButton != null)
            classicButton.setOnClickListener(clickListener);
        if (groupTxqzButton != null)
            groupTxqzButton.setOnClickListener(clickListener);
        if (groupCallMemberButton != null)
            groupCallMemberButton.setOnClickListener(clickListener);
        if (phoneButton != null) {
            phoneButton.setOnClickListener(clickListener);
            // Uses INVISIBLE rather than GONE, so a hidden phone button keeps its cell in the row.
            if (!FeatureConfig.getInstance().isPhoneEnabled()) {
                phoneButton.setVisibility(View.INVISIBLE);
                phoneButton.setClickable(false);
            }
        }
        if (funnyPhotoButton != null)
            funnyPhotoButton.setOnClickListener(clickListener);
        if (photoButton != null)
            photoButton.setOnClickListener(clickListener);
        if (videoButton != null)
            videoButton.setOnClickListener(clickListener);
        if (dmxButton != null) {
            dmxButton.setOnClickListener(clickListener);
            // For types 2 and 3 the dare button follows the group flag, and for types 0 and 1 the
            // chat flag; type 4 is not checked.
            switch (type) {
                case 2:
                case 3:
                    if (!FeatureConfig.getInstance().isGroupDareEnabled()) {
                        dmxButton.setVisibility(INVISIBLE);
                        dmxButton.setClickable(false);
                    }
                    break;
                case 0:
                case 1:
                    if (!FeatureConfig.getInstance().isChatDareEnabled()) {
                        dmxButton.setVisibility(INVISIBLE);
                        dmxButton.setClickable(false);
                    }
                    break;
                default:
                    break;
            }
        }

        if (coinRedButton != null)
            coinRedButton.setOnClickListener(clickListener);
    }

    /**
     * Calls removeAllViews first, so each build replaces the grid instead of adding a second one.
     */
    public void buildToolRows(int type) {
        removeAllViews();

        AnimUtil.inflate(getContext(), R2.layout.post_tool_zxh_layout, this);
        LinearLayout line1 = (LinearLayout) findViewById(R2.id.line1);
        LinearLayout line2 = (LinearLayout) findViewById(R2.id.line2);
        int[] toolIds = null;
        TypedArray toolIdsArr = null;
        TypedArray toolDrawablesArr = null;
        String[] toolNames = null;
        int[] toolDrawables = null;
        // Each type picks matching id, drawable and label arrays. Labels and drawables are read
        // with the same index as the ids, so both must be at least as long as the id array.
        switch (type) {
            case 0:
                toolIdsArr = getResources().obtainTypedArray(R2.array.zxh_tool_lite_id);
                toolDrawablesArr = getResources().obtainTypedArray(R2.array.zxh_tool_lite_drawable);
                toolNames = getResources().getStringArray(R2.array.zxh_tool_lite_string);
                break;
            case 1:
                toolIdsArr = getResources().obtainTypedArray(R2.array.zxh_tool_full_id);
                toolDrawablesArr = getResources().obtainTypedArray(R2.array.zxh_tool_full_drawable);
                toolNames = getResources().getStringArray(R2.array.zxh_tool_full_string);
                break;
            case 2:
                toolIdsArr = getResources().obtainTypedArray(R2.array.group_tool_host_id);
                toolDrawablesArr = getResources().obtainTypedArray(R2.array.group_tool_host_drawable);
                toolNames = getResources().getStringArray(R2.array.group_tool_host_string);
                break;
            case 3:
                toolIdsArr = getResources().obtainTypedArray(R2.array.group_tool_member_id);
                toolDrawablesArr = getResources().obtainTypedArray(R2.array.group_tool_member_drawable);
                toolNames = getResources().getStringArray(R2.array.group_tool_member_string);
                break;
            case 4:
                toolIdsArr = getResources().obtainTypedArray(R2.array.group_tool_dare_id);
                toolDrawablesArr = getResources().obtainTypedArray(R2.array.group_tool_dare_drawable);
                toolNames = getResources().getStringArray(R2.array.group_tool_dare_string);
                break;
            default:
                break;
        }
        int count = toolIdsArr.length();
        toolIds = new int[count];
        for (int i = 0; i < count; i++) {
            toolIds[i] = toolIdsArr.getResourceId(i, 0);
        }

        count = toolDrawablesArr.length();
        toolDrawables = new int[count];
        for (int i = 0; i < count; i++) {
            toolDrawables[i] = toolDrawablesArr.getResourceId(i, 0);
        }
        // The typed arrays are recycled once their resource ids have been copied out.
        toolIdsArr.recycle();
        toolDrawablesArr.recycle();

        int actualCount = 0;
        for (int i = 0; i < toolIds.length; i++) {
            // A button is inflated for every id, including ones skipped below; skipped buttons are
            // simply dropped.
            TextView btn = (TextView) AnimUtil.inflate(getContext(), R2.layout.zxh_text_layout,null);
            if (actualCount < toolIds.length) {
                btn.setText(toolNames[i]);
                btn.setCompoundDrawablesWithIntrinsicBounds(0, toolDrawables[i], 0, 0);
                btn.setId(toolIds[i]);
            }
            // tools disabled for this chat type are left out of the rows
            if (toolIds[i] == R2.id.zxh_dmx && ((!FeatureConfig.getInstance().isGroupDareEnabled() && (type == 2 || type == 3))
                    || (!FeatureConfig.getInstance().isChatDareEnabled()
                    && (type == 1 || type == 0)))) {
                // Type 4 never matches the dare, video or face-camera tests, so those tools stay
                // for it; phone and zxh_18 depend on their flags for every type.
                continue;
            } else if (toolIds[i] == R2.id.video_but
                    && ((!FeatureConfig.getInstance().isGroupVideoEnabled() && (
                    type == 2 || type == 3))
                    || ((!FeatureConfig.getInstance().isChatVideoEnabled()) && (type == 0
                    || type == 1)))) {
                continue;
            } else if (toolIds[i] == R2.id.phone_but && !FeatureConfig.getInstance().isPhoneEnabled()) {
                continue;
            } else if (toolIds[i] == R2.id.zxh_18 && !FeatureConfig.getInstance().isZxh18Enabled()) {
                continue;
            } else if (toolIds[i] == R2.id.funny_photo &&
                    (((!FeatureConfig.getInstance().isEnabled("bolGroupFaceCamera")) && (
                            type == 2 || type == 3))
                    || ((!FeatureConfig.getInstance().isEnabled("bolChatFaceCamera")) && (
                    type == 0
                            || type == 1)))) {

                continue;
            } else if (toolIds[i] == R2.id.coin_red) {

                // Coin red packets are dropped for group types 2, 3 and 4 when groupRedMaxCoin is
                // 0; with no strategy config loaded, the button stays.
                if (StrategyManager.getInstance()
                        .getStrategyConfig() != null && StrategyManager.getInstance()
                        .getStrategyConfig().groupRedMaxCoin == 0 && (type == 3
                        || type == 2
                        || type == 4)) {
                    continue;
                }

                // For chat types 0 and 1, the chatRedMaxCoin limit decides in the same way.
                if (StrategyManager.getInstance()
                        .getStrategyConfig() != null && StrategyManager.getInstance()
                        .getStrategyConfig().chatRedMaxCoin == 0 && (type == 0
                        || type == 1)) {
                    continue;
                }
            }
            // Zero width with weight 1 shares each row equally among its buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.gravity |= Gravity.CENTER_VERTICAL;
            // The first four kept tools fill line1 and the rest go to line2. For example, 6 kept
            // tools give 4 and 2, and 10 would give 4 and 6 with no padding.
            if (actualCount < 4)
                line1.addView(btn, params);
            else
                line2.addView(btn, params);
            actualCount++;
        }

        // Pads up to 8 cells with disabled, unclickable blanks so that each button keeps a quarter
        // of its row; with 6 kept tools, two blanks go to line2.
        for (; actualCount < 8; actualCount++) {
            TextView btn = (TextView) AnimUtil.inflate(getContext(), R2.layout.zxh_text_layout,null);
            btn.setClickable(false);
            btn.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (actualCount < 4)
                line1.addView(btn, params);
            else
                line2.addView(btn, params);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Clears any running animation on the pressed button before handling the click.
            view.clearAnimation();
            view.invalidate();

            // postHandler is called without a null check, so setPostHandler must run before any
            // button can be clicked.
            if (view == zxh18Button) {
                MobclickAgent.onEvent(BaseApplication.getContext(),"zxh_18_click");
                postHandler.onResult(0, null, 1);
            } else if (view == classicButton) {
                // Classic sends payload 5 for group types 2 and 3, and payload 2 for chat types 0
                // and 1; other types do nothing.
                switch (chatType) {
                    case 3:
                    case 2:
                        MobclickAgent.onEvent(BaseApplication.getContext(),"group_zxh");
                        postHandler.onResult(0, null, 5);
                        break;
                    case 0:
                    case 1:
                        MobclickAgent.onEvent(BaseApplication.getContext(),"zxh_classic_click");
                        postHandler.onResult(0, null, 2);
                        break;
                    default:
                        break;
                }

            } else if (view == photoButton) {
                openPhotoPicker();
            } else if (view == phoneButton) {
                postHandler.onResult(4, null, null);
            } else if (view == groupCallMemberButton) {
                // Passes the localized group_new_member_call_self text with code 5.
                postHandler.onResult(5, BaseApplication.getContext().getString(R2.string.group_new_member_call_self), null);
            } else if (view == groupTxqzButton) {
                postHandler.onResult(6, null, null);
            } else if (view == videoButton) {
                postHandler.onResult(7, null, null);
            } else if (view == dmxButton) {
                // Code 8 is sent for every chat type; only the name of the analytics event depends
                // on the type.
                postHandler.onResult(8, null, null);

                switch (chatType) {
                    case 0:
                    case 1:
                        MobclickAgent.onEvent(BaseApplication.getContext(),"personal_chat_dare_click");
                        break;
                    case 3:
                    case 2:
                        MobclickAgent.onEvent(BaseApplication.getContext(),"group_chat_dare_click");
                        break;
                    case 4:
                        MobclickAgent.onEvent(BaseApplication.getContext(),"dare_group_chat_dare_click");
                        break;
                    default:
                        break;
                }
            } else if (view == funnyPhotoButton) {
                //拍照
                BaseActivity.startActivityForResult(getContext(), CameraActivity.class, 0, 3);
            } else if (view == coinRedButton) {
                //金币红包
                postHandler.onResult(11, null, null);

            }
        }
    };

    public void setPostHandler(Callback postHandler) {
        this.postHandler = postHandler;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only the value 1 hides the video button, and only the one from the current build. Other
     * values leave its visibility as it is, and a later setMode rebuild creates a fresh button.
     */
    public void setPostType(int postType) {
        this.postType = postType;
        if (videoButton != null) {
            if (this.postType == 1) {
                videoButton.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * The context must be an Activity for the cast to succeed; the value 4 is passed to the
     * picker.
     */
    public void openPhotoPicker() {
        ImageSelectUtils.selectImage((Activity) getContext(), 4);
    }


    /**
     * Rebuilds only when the type actually changes, so repeated calls with the same mode keep the
     * current buttons.
     */
    public void setMode(int mode) {
        if (this.chatType != mode) {
            chatType = mode;
            setupButtons(chatType);
        }


    }
}
