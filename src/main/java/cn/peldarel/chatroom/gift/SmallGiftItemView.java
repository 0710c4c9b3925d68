/*
 * A single banner that shows one gift message at a time. show fills in the sender, the text and
 * the gift image, makes the banner visible and schedules hideTask five seconds later. hideTask
 * fades the banner out only if it is still showing, then hides it and calls the DoneCallback,
 * which SmallGiftQueue uses to show its next message. Both sides read the showing flag to decide
 * whether the banner is free.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.network.data.ChatRoomItemMsg;
import cn.peldarel.chatroom.network.data.GiftItemData;

public class SmallGiftItemView extends LinearLayout {

    private TextView nickNameText;
    private TextView contentText;
    private BBImageView giftImage;
    private View itemLayout;

    private ChatRoomItemMsg currentMsg;

    private DoneCallback doneCallback;
    /**
     * True from show until hide; SmallGiftQueue reads it through isShowing.
     */
    private boolean showing = false;

    public SmallGiftItemView(Context context) {
        super(context);
        initViews();
    }

    public SmallGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallGiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // inflate with a root attaches the layout and returns that root, so itemLayout is this
        // view itself and hiding it hides the whole banner.
        itemLayout = LayoutInflater.from(getContext()).inflate(R2.layout.view_small_gift_item, this);

        nickNameText = (TextView) itemLayout.findViewById(R2.id.nick_name);
        contentText = (TextView) itemLayout.findViewById(R2.id.msg_content);
        giftImage = (BBImageView) itemLayout.findViewById(R2.id.gift);

        // Stays hidden until the first show.
        itemLayout.setVisibility(INVISIBLE);
    }

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    public void setIDoneCallback(DoneCallback callback) {
        doneCallback = callback;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(ChatRoomItemMsg msg) {
        showing = true;
        currentMsg = msg;
        contentText.setText(msg.content);
        nickNameText.setText(msg.user.userBase.nickName);
        // findGift returns null while the gift list is not loaded or lacks msg.giftId; the image
        // is then left empty.
        GiftItemData item = GiftManager.getInstance().findGift(msg.giftId);
        giftImage.setImageID(item != null ? item.picUrl : null);
        giftImage.loadImage();
        itemLayout.setVisibility(VISIBLE);

        // Fade the gift out again after five seconds
        itemLayout.postDelayed(hideTask, 5000);
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.log("anim start disappear");
            // If hide has already run, no animation starts and doneCallback is not called, so a
            // waiting queue does not move on.
            if (showing) {
                AnimUtil.startAnimation(itemLayout, new int[]{R2.anim.gift_alpha_disappear}, new Runnable() {
                                       @Override
                                       public void run() {
                                           // hide must run before onDone, because onDone may call
                                           // show for the next message, and hiding after that
                                           // would blank the new banner.
                                           hide();
                                           if (doneCallback != null) {
                                               doneCallback.onDone();
                                           }
                                       }
                                   }
                );

            }
        }
    };

    public void hide() {
        LogUtil.log("anim clear");
        // Does not cancel a hideTask that is still pending.
        itemLayout.setVisibility(INVISIBLE);
        showing = false;
    }

    public interface DoneCallback {
        void onDone();
    }
}
