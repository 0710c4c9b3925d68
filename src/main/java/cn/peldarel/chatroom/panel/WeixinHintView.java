/*
 * Builds a WeChat-contact popup for a given user and role. From the user's message limits and
 * counts it chooses a not-set, hidden or revealed text. Only in the audience branch with a
 * non-empty wxId does it offer a copy button. The close button only notifies the supplied
 * OnCloseListener, so removing the view is up to the caller.
 */
package cn.peldarel.chatroom.panel;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.ClipboardUtil;
import cn.peldarel.chatroom.R;
import cn.peldarel.sweetcone.data.User;

/**
 * WeixinHintView
 * 微信弹层
 */
public class WeixinHintView extends FrameLayout implements View.OnClickListener {


    private TextView titleView;
    private TextView infoView;
    private ImageView closeButton;
    private Button copyButton;
    private User user;
    private int role;
    private BBImageView portraitView;

    private OnCloseListener listener;


    /**
     * Called when the close icon is tapped. The view does not remove or hide itself.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * 0:主播 1:用户
     */
    public WeixinHintView(Context context, User user, int role, OnCloseListener listener) {
        super(context);
        this.user = user;
        this.role = role;
        this.listener = listener;
        initViews();
    }

    /**
     * When user is non-null, its userWxInfo must be non-null as well, because every branch reads
     * it.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_weixin_info, this);

        titleView = (TextView) view.findViewById(R.id.title);
        infoView = (TextView) view.findViewById(R.id.info);
        closeButton = (ImageView) view.findViewById(R.id.close);

        closeButton.setOnClickListener(this);

        copyButton = (Button) view.findViewById(R.id.copy_weixin);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        if (user != null) {
            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.loadImage();

            // A msgLimit of 0 or less takes priority over role and shows the not-set title with a
            // role-specific summary.
            if(user.userWxInfo.msgLimit <= 0) {
                titleView.setText(R.string.chat_room_weixin_not_set);
                if(role == 0) {
                    infoView.setText(getResources().getString(R.string.chat_room_weixin_not_set_summary_anchor));
                }else{
                    infoView.setText(getResources().getString(R.string.chat_room_weixin_not_set_summary_audience));
                }
            }else if(role == 0) {
                // For role 0 the id stays hidden while timeLimit >= liveTtNum and msgLimit >
                // msgTtNum. For example, timeLimit 60, liveTtNum 30, msgLimit 10 and msgTtNum 3
                // gives the hidden text. If msgTtNum reaches 10, the wxId title is shown instead.
                if (user.userWxInfo.timeLimit >= user.userWxInfo.liveTtNum &&
                    user.userWxInfo.msgLimit > user.userWxInfo.msgTtNum) {
                    titleView.setText(R.string.chat_room_weixin_hide);
                    // The two formatted strings are joined with an HTML line break, which is why
                    // Html.fromHtml renders the result.
                    infoView.setText(Html.fromHtml(getResources().getString(R.string.chat_room_weixin_msg_hide_summary_1
                            , user.userWxInfo.msgLimit)+"<br/>"+getResources().getString(R.string.chat_room_weixin_msg_show_weixin_summary,
                            String.valueOf(user.userWxInfo.msgTtNum))));

                } else {
                    titleView.setText(getResources().getString(R.string.chat_room_weixin_show_weixin
                            , user.userWxInfo.wxId));
                    infoView.setText(Html.fromHtml(getResources().getString(R.string.chat_room_weixin_msg_show_weixin_summary,
                            String.valueOf(user.userWxInfo.msgTtNum))));
                }
            } else {
                // For any role other than 0, a non-empty wxId is shown and the copy button is
                // enabled. An empty one falls back to the same hidden text as role 0.
                if (StringUtils.isNotEmpty(user.userWxInfo.wxId)) {
                    String weixinStr = getResources().getString(R.string.chat_room_weixin_show_weixin
                            , user.userWxInfo.wxId);
                    titleView.setText(weixinStr);
                    infoView.setText(Html.fromHtml(getResources().getString(R.string.chat_room_weixin_msg_show_weixin_summary,
                            String.valueOf(user.userWxInfo.msgTtNum))));
                    copyButton.setVisibility(VISIBLE);
                    copyButton.setOnClickListener(this);
                } else {
                    titleView.setText(R.string.chat_room_weixin_hide);
                    infoView.setText(Html.fromHtml(getResources().getString(R.string.chat_room_weixin_msg_hide_summary_1
                            , user.userWxInfo.msgLimit)+"<br/>"+getResources().getString(R.string.chat_room_weixin_msg_show_weixin_summary,
                            String.valueOf(user.userWxInfo.msgTtNum))));
                }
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
            // This branch can only be reached after the copy listener was set, that is, when wxId
            // is non-empty and the copy button is showing.
            ClipboardUtil.copyText(user.userWxInfo.wxId);
        }
    }
}
