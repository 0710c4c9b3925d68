/*
 * Shows a simpler WeChat-id popup that chooses its title from the role and whether the user has a
 * wxId. The info line is always hidden. Copying puts the wxId on the clipboard and confirms with a
 * toast. Closing only calls the supplied OnCloseListener, so removing the view is left to the
 * caller.
 */
package cn.peldarel.chatroom.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.ClipboardUtil;
import cn.peldarel.adp.lib.util.ToastUtil;
import cn.peldarel.chatroom.R;
import cn.peldarel.sweetcone.data.User;

/**
 * WeixinInfoView
 * 微信弹层
 */
public class WeixinInfoView extends FrameLayout implements View.OnClickListener {


    private TextView titleView;
    private TextView infoView;
    private ImageView closeButton;
    private Button copyButton;
    private User user;
    private int role;
    private BBImageView portraitView;

    private OnCloseListener listener;
    private int type = 0;

    /**
     * Invoked on a close-icon tap. The view itself stays attached.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * role: 0:主播 1:用户
     */
    public WeixinInfoView(Context context, User user, int role, int type, OnCloseListener listener) {
        super(context);
        this.user = user;
        this.role = role;
        this.type = type;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_weixin_info, this);

        titleView = (TextView) view.findViewById(R.id.title);
        infoView = (TextView) view.findViewById(R.id.info);
        // The info line is hidden for every role, so only the title carries text.
        infoView.setVisibility(GONE);
        closeButton = (ImageView) view.findViewById(R.id.close);
        copyButton = (Button) view.findViewById(R.id.copy_weixin);

        portraitView = (BBImageView) view.findViewById(R.id.portrait);

        closeButton.setOnClickListener(this);
        // The copy listener is always attached, but the button is made visible only for role 1
        // with a non-empty wxId.
        copyButton.setOnClickListener(this);

        if (user != null) {
            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.loadImage();
            // Role 0 sees its own id or an unset notice. Role 1 sees the id with a copy button.
            // Any other combination, including role 1 without an id, gets the audience not-set
            // text.
            if (role == 0 && StringUtils.isNotEmpty(user.userWxInfo.wxId)) {
                String weixinStr = getResources().getString(R.string.chat_room_weixin_show_weixin
                        , user.userWxInfo.wxId);
                titleView.setText(weixinStr);

            } else if (role == 0) {
                titleView.setText(R.string.chat_room_anchor_wx_unset);
            } else if (role == 1 && StringUtils.isNotEmpty(user.userWxInfo.wxId)) {
                String weixinStr = getResources().getString(R.string.chat_room_weixin_show_weixin
                        , user.userWxInfo.wxId);
                titleView.setText(weixinStr);

                copyButton.setVisibility(VISIBLE);
                copyButton.setText(getResources().getString(R.string.chat_room_weixin_copy_weinxi));
            } else {
                titleView.setText(getResources().getString(R.string.chat_room_weixin_not_set_summary_audience));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (v == copyButton) {
            // user is non-null here, because the copy button is only made visible inside the
            // non-null user branch.
            ClipboardUtil.copyText(user.userWxInfo.wxId);
            ToastUtil.showToast(getContext(), getResources().getString(R.string.chat_room_weixin_copyed));
        }
    }
}
