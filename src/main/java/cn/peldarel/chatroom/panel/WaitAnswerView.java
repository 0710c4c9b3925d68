/*
 * Shows the outgoing-call waiting screen: the callee's portrait, name, grade and a status line
 * that cycles through three waiting texts once a second. setCancelReady is the step that enables
 * cancelling; it reveals the cancel item and starts the 30-second no-answer timeout. A tap on
 * cancel registers replyListener and sends a cancel request. A successful reply that belongs to
 * this activity is announced as CodeMessage(2, null) on the default EventBus. The answering flag
 * is shared between the timeout and the animation, and ending it stops the cycle.
 */
package cn.peldarel.chatroom.panel;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.R;
import cn.peldarel.chatroom.eventbusmsg.CodeMessage;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.widget.GradeIconView;

import org.greenrobot.eventbus.EventBus;

public class WaitAnswerView extends RelativeLayout implements View.OnClickListener {

    private TextView nameView;
    private BBImageView portraitView;
    private TextView statusView;
    private TextView infoView;
    private OperationItemView cancelItem;

    private BaseActivity activity;
    private int callType;
    private TextView priceView;
    private User user;
    private long targetId;

    private GradeIconView gradeView;

    /**
     * Cleared only by the timeout message. Each waiting step checks it before scheduling the next,
     * so the cycle stops once it is false.
     */
    private boolean answering = true;

    /**
     * Message 1 is the no-answer timeout. Messages 2 → 3 → 4 → 2 form a one-second loop over three
     * status texts. The loop continues only while answering is still true.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    answering = false;
                    statusView.setText(R.string.chat_room_no_answer);
                    break;
                case 2: {
                    if (answering) {
                        statusView.setText(R.string.chat_room_wait_accept_1);
                        timeoutHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                }
                break;
                case 3: {
                    if (answering) {
                        statusView.setText(R.string.chat_room_wait_accept_2);
                        timeoutHandler.sendEmptyMessageDelayed(4, 1000);
                    }
                }
                break;
                case 4: {
                    if (answering) {
                        statusView.setText(R.string.chat_room_wait_accept_3);
                        timeoutHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Listens for responses with command id 1041003, the id it is built with. Nothing is done once
     * the activity is finishing.
     */
    private HttpMessageListener replyListener = new HttpMessageListener(1041003) {
        @SuppressWarnings("unchecked")
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage resMsg) {
            if (activity.isFinishing()) {
                return;
            }
            if (resMsg.hasError()) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.showToast(resMsg.getErrorString());
            } else if (resMsg.getOrginalMessage().getTag() == activity.getUniqueId()) {
                if (resMsg instanceof JsonHttpResponsedMessage) {
                    CodeMessage message = new CodeMessage(2, null);
                    EventBus.getDefault().post(message);
                }
            }
        }
    };

    /**
     * The user may be null here. bindInfo then leaves the views empty until setCancelReady
     * supplies one.
     */
    public WaitAnswerView(BaseActivity activity, User user, long targetId, int callType) {
        super(activity);
        this.activity = activity;
        this.user = user;
        this.targetId = targetId;
        this.callType = callType;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_wait_answer_call, this);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        nameView = (TextView) view.findViewById(R.id.name);
        gradeView = (GradeIconView) view.findViewById(R.id.grade);
        statusView = (TextView) view.findViewById(R.id.status);
        priceView = (TextView) view.findViewById(R.id.price);
        infoView = (TextView) view.findViewById(R.id.info);

        cancelItem = (OperationItemView) view.findViewById(R.id.cancel);
        bindInfo();
        // Starts the status loop at message 3, so the first text shown is the second waiting text.
        timeoutHandler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * The cancel listener is attached only here, so taps do nothing before this call. Each call
     * also posts another 30000 ms timeout.
     */
    public void setCancelReady(User user) {
        this.user = user;
        cancelItem.setVisibility(VISIBLE);
        cancelItem.setOnClickListener(this);
        timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
        bindInfo();
    }

    /**
     * A null user leaves all views unchanged. The grade icon is visible only when isHost is 0.
     */
    private void bindInfo() {
        if (user != null) {
            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.setSuffix(ImageConfig.bigUserSuffix);
            portraitView.loadImage();
            nameView.setText(user.userBase.nickName);
            if (user.userBase.isHost == 0) {
                gradeView.setVisibility(VISIBLE);
            } else {
                gradeView.setVisibility(GONE);
            }

            gradeView.setGrade(user.userBase.grade);
            // callType 1 shows a fixed notice about who pays the call. Every other type clears the
            // notice. The price is cleared in both cases.
            if (callType == 1) {
                infoView.setText("此电话由对方付费");
                priceView.setText("");
            } else {
                infoView.setText("");
                priceView.setText("");
            }
        }
    }

    public void hideCancelButton() {
        cancelItem.setVisibility(INVISIBLE);
    }

    /**
     * The cancelItem is the only view given this listener. The request carries the current user id
     * from UserSettingsManager and the stored targetId.
     */
    @Override
    public void onClick(View view) {
        activity.registerListener(replyListener);
        BBBaseHttpMessage reqMsg = ChatRoomRequests
                .createCancel(UserSettingsManager.getInstance().getNewUid(), targetId);
        activity.sendMessage(reqMsg);
    }
}
