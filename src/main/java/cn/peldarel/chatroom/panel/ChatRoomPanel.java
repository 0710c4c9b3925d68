/*
 * Hosts the chat-room overlay: an operation bar that hides itself, a timed "real talk" banner,
 * gift views and the host header. It reports button taps to the rest of the app as numeric
 * TypeMessage codes on the default EventBus. A single Handler carries the delayed hide and close
 * timers. Taps on the root view reopen the bar, and in mode 1 also close the gift tab or hide the
 * bar. The constructor's mode picks which controls exist, and setChatRoomInfo is the entry point
 * that refreshes every data-driven view.
 */
package cn.peldarel.chatroom.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.R;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.chatroom.util.TimeFormat;
import cn.peldarel.chatroom.eventbusmsg.TypeMessage;
import cn.peldarel.chatroom.gift.GiftReceiveLayout;
import cn.peldarel.chatroom.gift.GiftTabLayout;
import cn.peldarel.chatroom.gift.SmallGiftItemView;
import cn.peldarel.chatroom.gift.SmallGiftQueue;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.network.data.ChatRoomItemMsg;
import cn.peldarel.chatroom.network.data.GameResult;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomPanel extends RelativeLayout implements
        View.OnClickListener {

    private View operationPanel;
    private RealTalkLayout realTalkLayout;
    //下方礼物列表
    private GiftTabLayout bottomGiftLayout;

    private OperationItemView switchCameraItem;
    private OperationItemView followItem;
    private OperationItemView closeItem;
    private OperationItemView sgiftItem;
    private OperationItemView chargeItem;
    private OperationItemView muteItem;
    private OperationItemView reportItem;

    private GiftReceiveLayout anchorReceiverGift;
    private OperationItemView followAnchorItem;

    private ImageView giftListButton;

    /**
     * Base delay unit in milliseconds. The bar auto-hides after 5 × 2000 = 10000 ms and the
     * real-talk banner closes after 4 × 2000 = 8000 ms.
     */
    private static final int CHECK_DELAY_TIME = 2000;
    /**
     * Message codes for the handler below. Only HIDE_PANEL and CLOSE_REAL_TALK are handled there.
     */
    private static final int HIDE_PANEL = 1;
    private static final int CLOSE_REAL_TALK = 2;
    private static final int DIAL_RESULT = 3;
    private TextView timeView;
    private TextView anchorNameView;
    private TextView anchorStateView;
    private BBImageView portraitView;
    private TextView monthlyTopListView;
    private SmallGiftItemView smallGiftView;
    private SmallGiftQueue smallGiftPresenter;

    /**
     * Set on the first bindUserInfo call, so portrait and name are bound once even if
     * setChatRoomInfo is called many times.
     */
    private boolean dataBound = false;
    private final int slotCount = 6;

    private BaseActivity activity;

    private int followStatus = 0;
    private ChatRoomInfo chatRoomInfo = null;

    /**
     * In mode 0, must be true (as well as the view being visible) before setChatRoomInfo pushes
     * giftCntList to anchorReceiverGift. The gift-list button toggles it.
     */
    private boolean giftListShown = false;

    /**
     * Layout mode from the constructor. initViews configures controls only for 1 and 0, and hiding
     * and touch toggling differ for 1.
     */
    private int mode = 1;
    private long zid = -1;

    /**
     * Built at field initialisation with the no-argument constructor, so it posts to the looper of
     * the thread that constructs the panel. Each delayed message is removed before being re-sent,
     * so each timer stays single.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PANEL: {
                    hidePanel();
                }
                break;
                case CLOSE_REAL_TALK: {
                    realTalkLayout.setVisibility(GONE);
                }
                break;
            }
        }
    };

    /**
     * Only mode 1 hides the operation bar. In any other mode the HIDE_PANEL timer fires but leaves
     * the bar as it is.
     */
    private void hidePanel() {
        if (mode == 1) {
            operationPanel.setVisibility(View.INVISIBLE);
            ObjectAnimator animY = ObjectAnimator.ofFloat(operationPanel, "Y",
                    0, operationPanel.getHeight());
            animY.setDuration(300);
            animY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    operationPanel.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
            });
        }
    }

    /**
     * The mode must be set before initViews runs, because initViews reads it to choose which
     * controls are shown and wired.
     */
    public ChatRoomPanel(BaseActivity activity, int mode, long zid) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.zid = zid;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_panel_layout, this);

        timeView = (TextView) view.findViewById(R.id.time);
        operationPanel = view.findViewById(R.id.operation);

        // Arms the first 10000 ms auto-hide. showPanel later cancels and re-arms it.
        handler.sendEmptyMessageDelayed(HIDE_PANEL, CHECK_DELAY_TIME * 5);

        realTalkLayout = (RealTalkLayout) view
                .findViewById(R.id.realtalk_content);
        bottomGiftLayout = (GiftTabLayout) view.findViewById(R.id.bottom_gift);
        bottomGiftLayout.setActivity(activity);
        bottomGiftLayout.setZid(zid);

        OperationItemView item = (OperationItemView) view
                .findViewById(R.id.switch_camera);
        item.setOnClickListener(this);
        switchCameraItem = item;

        item = (OperationItemView) view.findViewById(R.id.follow);
        item.setOnClickListener(this);
        followItem = item;

        item = (OperationItemView) view.findViewById(R.id.follow_anchor);
        item.setOnClickListener(this);
        followAnchorItem = item;

        item = (OperationItemView) view.findViewById(R.id.close);
        item.setOnClickListener(this);
        closeItem = item;

        muteItem = (OperationItemView) view.findViewById(R.id.mute);
        reportItem = (OperationItemView) view.findViewById(R.id.report);

        sgiftItem = (OperationItemView) view.findViewById(R.id.sgift);
        chargeItem = (OperationItemView) view.findViewById(R.id.charge);
        anchorReceiverGift = (GiftReceiveLayout) view.findViewById(R.id.auchor_receiver_gift);

        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
        anchorStateView = (TextView) view.findViewById(R.id.anchor_state);
        monthlyTopListView = (TextView) view.findViewById(R.id.monthlytoplist);
        monthlyTopListView.setOnClickListener(this);

        giftListButton = (ImageView) view.findViewById(R.id.auchor_giftlist);
        giftListButton.setOnClickListener(this);

        smallGiftView = (SmallGiftItemView) view.findViewById(R.id.small_gift);
        smallGiftPresenter = new SmallGiftQueue(smallGiftView);


        // Mode 1 shows charge, small-gift and follow-anchor items, and only these get click
        // listeners here. Mode 0 shows the gift-list button, mute, report and follow items. Any
        // other mode value leaves the layout defaults in place.
        if(mode == 1){
            giftListButton.setVisibility(GONE);
            anchorReceiverGift.setVisibility(INVISIBLE);
            giftListShown = false;

            timeView.setVisibility(VISIBLE);
            chargeItem.setVisibility(VISIBLE);
            chargeItem.setOnClickListener(this);

            sgiftItem.setVisibility(VISIBLE);
            sgiftItem.setOnClickListener(this);

            followAnchorItem.setVisibility(VISIBLE);

        }else if(mode == 0){
            giftListShown = true;
            giftListButton.setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
            anchorReceiverGift.setVisibility(INVISIBLE);

            muteItem.setVisibility(VISIBLE);
            muteItem.setOnClickListener(this);
            reportItem.setVisibility(VISIBLE);
            reportItem.setOnClickListener(this);
            followItem.setVisibility(VISIBLE);
        }

        // Reacts only to ACTION_DOWN. In mode 1 a tap first closes the open gift tab, otherwise it
        // toggles the bar. In other modes every tap calls showPanel, which keeps the bar visible
        // and restarts the hide timer.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    if(mode == 1) {
                        if (bottomGiftLayout.getVisibility() == VISIBLE) {
                            bottomGiftLayout.setVisibility(INVISIBLE);
                        } else {
                            if (operationPanel.getVisibility() != VISIBLE) {
                                showPanel();
                            } else {
                                if (operationPanel.getVisibility() == VISIBLE) {
                                    hidePanel();
                                }
                            }
                        }
                    }else{
                        showPanel();
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /**
     * Relies on setChatRoomInfo having stored a non-null chatRoomInfo first. With isPay == 1 the
     * header shows yuser's portrait and nickname, otherwise user's.
     */
    private void bindUserInfo() {
        if (dataBound) {
            return;
        }
        dataBound = true;
        if(chatRoomInfo.room.isPay == 1){
            portraitView.setImageID(chatRoomInfo.yuser.userBase.portraitUrl);
            anchorNameView.setText(chatRoomInfo.yuser.userBase.nickName);
        }else{
            portraitView.setImageID(chatRoomInfo.user.userBase.portraitUrl);
            anchorNameView.setText(chatRoomInfo.user.userBase.nickName);
        }
        portraitView.loadImage();
        SysInitData sysInitData = SysInitCache.getInstance()
                .getData();
        if (sysInitData != null) {
            if (sysInitData.switchConfig.bolGameDial == 1 && chatRoomInfo.user.userBase.isHost != 0 &&  chatRoomInfo.yuser.userBase.isHost == 0 ) {

            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes the bar visible at once. Then it drops any pending HIDE_PANEL and posts a new one, so
     * the 10000 ms countdown always runs from the latest call.
     */
    private void showPanel() {
        operationPanel.setVisibility(View.VISIBLE);
        ObjectAnimator animY = ObjectAnimator.ofFloat(operationPanel, "Y",
                operationPanel.getHeight(), 0);
        animY.setDuration(300);
        animY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                operationPanel.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });

        handler.removeMessages(HIDE_PANEL);

        handler.sendEmptyMessageDelayed(HIDE_PANEL, CHECK_DELAY_TIME * 5);
    }

    /**
     * Shows the banner with two resource strings around the item's content. Removing the pending
     * close first means a new message keeps the banner up for a full 8000 ms from the latest
     * message.
     */
    public void showRealTalk(ChatRoomItemMsg item) {
        String head = getResources().getString(R.string.chat_room_real_talk);
        String tail = getResources().getString(R.string.chat_room_real_talk_summary);
        realTalkLayout.setContent(head, tail, item.content);
        realTalkLayout.setVisibility(View.VISIBLE);
        handler.removeMessages(CLOSE_REAL_TALK);
        handler.sendEmptyMessageDelayed(CLOSE_REAL_TALK, CHECK_DELAY_TIME * 4);
    }


    /**
     * Zero means "not followed" and any other value means "followed". Both follow items are
     * updated whichever one the mode shows, and the value is kept for getFollowStatus.
     */
    public void setFollowStatus(int isFollow) {
        this.followStatus = isFollow;

        String str = "";
        if (isFollow == 0) {
            str = getResources().getString(R.string.chat_room_follow);
            followItem.setItem(str, R.drawable.bg_viedo_chat_bottom_gz);
            followAnchorItem.setItem(str, R.drawable.bg_viedo_chat_bottom_gz);
        } else {
            str = getResources().getString(R.string.chat_room_followed);
            followItem.setItem(str, R.drawable.bg_viedo_chat_bottom_ygz);
            followAnchorItem.setItem(str, R.drawable.bg_viedo_chat_bottom_ygz);
        }
    }

    public int getFollowStatus(){
        return followStatus;
    }

    /**
     * A null argument is ignored and leaves the previous info in place. Header binding happens
     * only once, but status, top-list amount, small gifts and duration are refreshed on every
     * call.
     */
    public void setChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        if (chatRoomInfo != null) {
            this.chatRoomInfo = chatRoomInfo;
            bindUserInfo();


            if(chatRoomInfo.room.isPay == 1) {
                anchorStateView.setText("通话中");

                monthlyTopListView.setText(getResources().getString(R.string.chat_room_month_top_list,
                        CoinFormat.formatCoin(chatRoomInfo.yuser.userZhibo.giftTtGainNum)));
            }else {
                // Without pay, the state line shows the room's total income. For example,
                // giftGainNum 100 + liveGainNum 50 + gameGainNum 25 gives 175, which is then
                // passed through CoinFormat.formatCoin.
                anchorStateView.setText(getResources().getString(R.string.chat_room_income_time,
                        CoinFormat.formatCoin(chatRoomInfo.room.giftGainNum + chatRoomInfo.room.liveGainNum
                                + chatRoomInfo.room.gameGainNum)));
                monthlyTopListView.setText(getResources().getString(R.string.chat_room_month_top_list,
                        CoinFormat.formatCoin(chatRoomInfo.user.userZhibo.giftTtGainNum)));
            }

            smallGiftPresenter.addMessages(chatRoomInfo);

            timeView.setText(TimeFormat
                    .formatDuration(chatRoomInfo.room.liveNum));


            // Gift views are refreshed only while visible. The mode 1 bottom tab is refreshed
            // again when it is opened through the small-gift item.
            if(mode == 1){
                if(bottomGiftLayout.getVisibility() == VISIBLE) {
                    bottomGiftLayout.updateRoomInfo(chatRoomInfo);
                }
            }else if(mode == 0) {

                if (giftListShown && anchorReceiverGift.getVisibility() == VISIBLE) {
                    anchorReceiverGift.setGiftInfo(chatRoomInfo.giftCntList);
                }
            }
        }

    }

    /**
     * The label shows the opposite action: true (muted) shows the open-audio text and icon, false
     * shows the close-audio text and icon.
     */
    public void setMute(boolean isMute){
        if(isMute){
            muteItem.setItem(getResources().getString(R.string.chat_room_open_audio), R.drawable.bg_viedo_chat_bottom_kq);
        }else{
            muteItem.setItem(getResources().getString(R.string.chat_room_close_audio), R.drawable.bg_viedo_chat_bottom_bm);
        }
    }

    /**
     * Maps the tapped view to an action code: 1 camera, 2 either follow item, 3 close, 4 charge, 5
     * small gift, 6 report, 7 mute, 12 monthly list. The gift-list toggle leaves the code at 0, so
     * nothing is posted for it.
     */
    @Override
    public void onClick(View view) {
        int ret = 0;
        if (view.getId() == R.id.switch_camera) {
            ret = 1;
        } else if (view.getId() == R.id.follow) {
            ret = 2;
        } else if (view.getId() == R.id.follow_anchor) {
            ret = 2;
        } else if (view.getId() == R.id.close) {
            ret = 3;
        } else if (view.getId() == R.id.mute) {
            ret = 7;
        } else if (view.getId() == R.id.report) {
            ret = 6;
        } else if (view.getId() == R.id.sgift) {
            ret = 5;
            // Hands the stored info to the gift tab before showing it. chatRoomInfo stays null
            // until setChatRoomInfo has received a non-null value. The operation bar is hidden so
            // that only one of the two is on screen.
            bottomGiftLayout.updateRoomInfo(chatRoomInfo);
            bottomGiftLayout.setVisibility(VISIBLE);
            operationPanel.setVisibility(INVISIBLE);
        } else if (view.getId() == R.id.charge) {
            ret = 4;
        } else if(view.getId() == R.id.auchor_giftlist) {
            // The toggle is driven by the view's current visibility, and the flag is set to match
            // it.
            if(anchorReceiverGift.getVisibility() == VISIBLE) {
                anchorReceiverGift.setVisibility(INVISIBLE);
                giftListShown = false;
            }else{
                anchorReceiverGift.setVisibility(VISIBLE);
                giftListShown = true;
            }
        } else if(view.getId() == R.id.monthlytoplist) {
            ret = 12;
        } else if (view.getId() == R.id.guess_wheel) {
            onGuessWheelClick();
        }

        postAction(ret);
    }

    /**
     * Code 0 is reserved for "no action" and is never posted. Any other value is wrapped in a
     * TypeMessage for EventBus subscribers.
     */
    public void postAction(int action) {
        if (action == 0) {
            return;
        }
        TypeMessage msg = new TypeMessage(action);
        EventBus.getDefault().post(msg);
    }

    public void onOperationSelected(int operationCode) {

    }

    private int dialResult;

    private void onGuessWheelClick() {

    }

    /**
     * A null result is ignored. Otherwise it drops any pending DIAL_RESULT message and stores the
     * result's dialResult.
     */
    public void onGameResult(GameResult result) {
        if (result != null) {
            handler.removeMessages(DIAL_RESULT);
            dialResult = result.dialResult;
        }
    }

}
