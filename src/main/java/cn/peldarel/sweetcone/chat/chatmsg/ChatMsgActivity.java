/*
 * Runs a one-to-one chat screen with the user passed in the launch intent: a Handler loop polls
 * the message list, each reply is merged into the shared chatData, and the list view is redrawn.
 * Sends go out as HTTP messages whose replies come back through listeners registered in onCreate,
 * each matched by request code and by this activity's unique id. A picture send is a chain: pick
 * an image, load it as a bitmap, upload it, then post a chat message carrying the uploaded path.
 * Before most sends, a coin check may show a recharge dialog. One shared chargeDialog field makes
 * sure only one such dialog is open at a time.
 */
package cn.peldarel.sweetcone.chat.chatmsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.PWxInfoResponseMessage;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.post.message.UploadPicReqMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.common.widget.PicUploader;
import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.chat.ChatManager;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.panel.WeixinHintView;
import cn.peldarel.sweetcone.config.LayoutConfig;
import cn.peldarel.sweetcone.chat.event.ChatMsgAdapter;
import cn.peldarel.sweetcone.chat.event.TruthChatAnswer;
import cn.peldarel.sweetcone.chat.data.IMChatData;
import cn.peldarel.sweetcone.chat.data.IMChatMsgData;
import cn.peldarel.sweetcone.chat.response.IMChatMsgListResponse;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.hudongdianjing.liao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatMsgActivity extends BaseActivity implements OnLayoutChangeListener {

	/**
	 * Prefix joined with the current user's id to make a per-user ConfigManager key holding the
	 * time, in milliseconds, when the free-session prompt was last recorded.
	 */
	public static String msgGoldPromptKey = "key_msg_gold_prompt";

	/**
	 * The what value that drives the polling loop; removing it from the handler stops the loop.
	 */
	private static final int HANDLER_FETCH_MSG = 1;
	/**
	 * Request code for the gallery picker, matched again in onActivityResult.
	 */
	private static final int REQ_PICK_PIC = 33;
	/**
	 * Paging cursor sent as lastCMId on each fetch; it starts at "0" and is replaced only by a
	 * non-empty pageValue other than "0".
	 */
	private String lastMsgId = "0";
	/**
	 * Holds the merged message list plus the isMsgFree and isNew flags that canSendMessage reads;
	 * onCreate replaces it with one holding an empty LinkedList so appends need no null checks.
	 */
	private IMChatData chatData = new IMChatData();

	private View rootLayout;
	private Button sendButton;
	private View moreLayout;
	private BBListView msgListView;
	private View backButton;
	private ImageView openMoreButton;
	private View sendingLayout;
	private GradeIconView gradeIcon;
	private ImageView sendingImage;
	private ImageView truthButton, ptruthButton;
	private ImageView picButton;
	private EditText editText;
	private User user;
	private ChatMsgAdapter adapter;
	
	private Dialog promptDialog;
	
	/**
	 * Caches a true result only; once true it stays true for this activity, while false is checked
	 * against storage again on each call.
	 */
	private boolean freeSessionChecked = false;

	// True if the free-session prompt was recorded for this user within the last 24 hours
	private boolean isFreeWindowOpen() {
		// 24*60*60*1000 is 86,400,000 ms; with the default 0 (never recorded) the difference is
		// the whole current epoch time, so the result is false.
		long time = ConfigManager.getLong(msgGoldPromptKey + UserSettingsManager.getInstance().getNewUid(), 0L);
		return System.currentTimeMillis() - time < 24 * 60 * 60 * 1000L;
	}

	/**
	 * Sets the in-memory flag and stores the current time under the per-user key, so later screens
	 * for the same user see an open window for the next 24 hours.
	 */
	private void markFreeSessionStart() {
		freeSessionChecked = true;
		ConfigManager.putLong(msgGoldPromptKey + UserSettingsManager.getInstance().getNewUid(), System.currentTimeMillis());
	}

	/**
	 * Reads ConfigManager only while the cached flag is still false.
	 */
	private boolean isFreeSessionActive() {
		if (!freeSessionChecked) {
			freeSessionChecked = isFreeWindowOpen();
		}
		return freeSessionChecked;
	}

	/**
	 * The user goes in as the "user" extra, which loadIntentUser reads back under the same key;
	 * the two must match.
	 */
	public static void launch(Activity context, User user) {
		Intent i = new Intent(context, ChatMsgActivity.class);
		i.putExtra("user", user);
		context.startActivity(i);
	}

	/**
	 * Created during construction on the main thread, so its polling messages run there and may
	 * touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_FETCH_MSG:
				if (AccountManager.getInstance().isLogined()) {
					fetchChatMessages();
					// The next fetch is scheduled only inside the logged-in branch, so after
					// logout the loop ends until something sends HANDLER_FETCH_MSG again.
					handler.sendEmptyMessageDelayed(HANDLER_FETCH_MSG, LayoutConfig.getInstance().getSpacing());
				}
				break;

			default:
				break;
			}
		};
	};
	private TextView nicknameText = null;
	private TextView rightText = null;
	/**
	 * Minimum change in root height, in pixels, counted as the soft keyboard opening.
	 */
	private int softKeyboardThreshold = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A third of the display height, e.g. 1920 px gives 640.
		softKeyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
		chatData = new IMChatData();
		chatData.msgList = new IMChatMsgData();
		chatData.msgList.msg = new LinkedList<ChatMsgData>();

		setContentView(R.layout.activity_chat_msg);
		// Listeners are registered before the first fetch below so that its reply has a receiver.
		registerListener(sendMsgListener);
		registerListener(uploadPicListener);
		registerListener(msgListListener);
		registerListener(wxInfoListener);
		// Must run before refreshHeader and the first fetch, both of which read user.
		loadIntentUser();
		// Paired with the unregister in onDestroy; it lets TruthChatAnswer events reach this
		// activity.
		EventBus.getDefault().register(this);
		rootLayout = findViewById(R.id.activity_main);
		rootLayout.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.sendmsg);
		sendButton.setOnClickListener(this);
		moreLayout = findViewById(R.id.more_layout);
		sendingLayout = findViewById(R.id.sending_layout);
		
		sendingImage = (ImageView) findViewById(R.id.sending_img);
		openMoreButton = (ImageView) findViewById(R.id.open_more);
		openMoreButton.setOnClickListener(this);
		truthButton = (ImageView) findViewById(R.id.jdzxh);
		truthButton.setOnClickListener(this);
		// When the switch value is 0 the button is made INVISIBLE rather than GONE, so it keeps
		// its place in the layout.
		if(SysInitCache.getInstance().getData().switchConfig.bolChatTruth == 0)
		{
			truthButton.setVisibility(View.INVISIBLE);
		}
		
		ptruthButton = (ImageView) findViewById(R.id.smzxh);
		ptruthButton.setOnClickListener(this);
		if(SysInitCache.getInstance().getData().switchConfig.bolChatPTruth == 0)
		{
			ptruthButton.setVisibility(View.INVISIBLE);
		}
		
		picButton = (ImageView) findViewById(R.id.tp);
		picButton.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edit_text);
		// Gaining focus in the text field closes the extra panel, so the panel and the keyboard
		// are not shown together.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					moreLayout.setVisibility(View.GONE);
				}
			}
		});
		nicknameText = (TextView) findViewById(R.id.nickname);
		rightText = (TextView) findViewById(R.id.right_text);
		backButton = findViewById(R.id.back);
		rightText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		gradeIcon = (GradeIconView) findViewById(R.id.grade);
		msgListView = (BBListView) findViewById(R.id.list);
		adapter = new ChatMsgAdapter(this);
		msgListView.setAdapter(adapter);
		msgListView.setOnScrollListener(scrollListener);
		// Returning false lets the list still handle scrolling and item clicks after the keyboard
		// is hidden.
		msgListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HidenSoftKeyPad(rootLayout);
				return false;
			}
		});
		// Starts the polling loop with an immediate fetch.
		handler.sendEmptyMessage(HANDLER_FETCH_MSG);
		refreshHeader();
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard only when a finger drag begins, not on fling or idle.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				ImageSelectUtils.hideSoftKeyboard(getApplicationContext(), msgListView);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Shows the grade icon only for users whose isHost is 0; does nothing when no user came with
	 * the intent.
	 */
	private void refreshHeader() {
		if (user != null) {
			if (user.userBase.isHost == 0) {
				gradeIcon.setVisibility(View.VISIBLE);
			} else {
				gradeIcon.setVisibility(View.GONE);
			}
			gradeIcon.setGrade(user.userBase.grade);
			nicknameText.setText(user.userBase.nickName);
		}

	}

	private void loadIntentUser() {
		Intent i = getIntent();
		user = (User) i.getSerializableExtra("user");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Root layout changes are what onLayoutChange uses to detect the keyboard.
		rootLayout.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Drops any pending poll so no fetch runs after the activity is gone.
		handler.removeMessages(HANDLER_FETCH_MSG);
		super.onDestroy();
	}

	@Override
	public void HidenSoftKeyPad(View v) {
		// Skips the input manager once the activity is finishing.
		if (!isFinishing()) {
			HidenSoftKeyPad((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE), v);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Closing the panel brings the keyboard back after a 100 ms delay; opening it hides the
		// keyboard.
		if (id == R.id.open_more) {
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
				ShowSoftKeyPadDelay(moreLayout, 100);
			} else {
				moreLayout.setVisibility(View.VISIBLE);
				HidenSoftKeyPad(moreLayout);
			}
		} else if (id == R.id.jdzxh) {
			// The panel closes only if the send is allowed, whereas the smzxh and tp branches
			// close it first.
			if (canSendMessage(chatData)) {
				sendQuestionType(1);
				moreLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.smzxh) {
			moreLayout.setVisibility(View.GONE);
			if (canSendMessage(chatData)) {
				sendQuestionType(2);
			}
		} else if (id == R.id.tp) {
			moreLayout.setVisibility(View.GONE);
			if (canSendMessage(chatData)) {
				Intent picIntent = new Intent(Intent.ACTION_PICK);
				picIntent.setType("image/*");
				startActivityForResult(picIntent, REQ_PICK_PIC);
			}
		} else if (id == R.id.sendmsg) {
			if (canSendMessage(chatData)) {
				sendTextMessage();
			}
		} else if (id == R.id.right_text) {
			// This relation request is not gated by canSendMessage.
			sendMessage(ChatRoomRequests.createRelation(UserSettingsManager.getInstance().getNewUid(),
					user.userBase.uId));
		} else if (id == R.id.activity_main) {
			HidenSoftKeyPad(rootLayout);
		} else if (v == backButton) {
			finish();
		}
	};

	// A shrink of more than the threshold means the soft keyboard opened
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Zero bottoms come from the first layout pass and are skipped. With a threshold of 640, a
		// bottom falling from 1800 to 1000 (a drop of 800) hides the panel.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > softKeyboardThreshold) {
			moreLayout.setVisibility(View.GONE);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > softKeyboardThreshold) {
		}
	}

	@Subscribe
	public void onTruthMsgAnswerEventMessage(TruthChatAnswer msg) {
		// The same coin check as the buttons applies before a truth answer is sent.
		if (canSendMessage(chatData)) {
			sendTruthAnswer(msg);
		}
	}

	/**
	 * Request 1045001 with the other user's id and the current cursor; msgListListener handles the
	 * reply.
	 */
	private void fetchChatMessages() {
		BBBaseHttpMessage msg = new BBBaseHttpMessage(1045001);
		msg.addParam("yUId", user.userBase.uId);
		msg.addParam("lastCMId", lastMsgId);
		sendMessage(msg);
	}

	/**
	 * Adds each incoming message whose mId is not already in the list, in the order received.
	 * Example: the list holds mIds 5 and 6 and the batch brings 6 and 7, so only 7 is added. A
	 * repeat within the same batch is also skipped, because its first copy has already been added
	 * by the time it is checked.
	 */
	private void appendMessages(LinkedList<ChatMsgData> msgs) {
		for (ChatMsgData newdata : msgs) {
			boolean bol = false;
			for (int i = chatData.msgList.msg.size() - 1; i >= 0; i--) {
				if (chatData.msgList.msg.get(i).mId == newdata.mId)
					bol = true;
			}
			if (!bol)
				chatData.msgList.msg.add(newdata);
		}
	}

	/**
	 * Runs after each good list reply and returns true at once while the 24-hour free window is
	 * open. Otherwise, for a new conversation that is not free, it records the window start first,
	 * so the prompt appears at most once per user per 24 hours. It then shows an informational
	 * dialog if coinNum covers msgPrice, or a recharge dialog that returns false if it does not.
	 */
	private boolean checkChargeRequired(final IMChatData chatData) {
		if (isFreeSessionActive()) return true;
		boolean allowed = true;
		if (chargeDialog == null) {
			if (chatData.isMsgFree == 0 && chatData.isNew == 1) {
				markFreeSessionStart();
				if (AccountManager.getInstance().getUser().userBase.coinNum >= SysInitCache.getInstance().getData()
						.appConfig.msgPrice) {
					chargeDialog = DialogFactory.showCenterCommonDialog(ChatMsgActivity.this, false, "",
							"每天最多发起" + SysInitCache.getInstance().getData().appConfig.freeChatNum + "个免费会话，使用金币不受限制",
							new Runnable() {
								@Override
								public void run() {
									chargeDialog.dismiss();
									chargeDialog = null;
								}
							}, "确定");
				} else {
					allowed = false;
					chargeDialog = DialogFactory.showCenterCommonDialog(ChatMsgActivity.this, true, "",
							"每天最多发起" + SysInitCache.getInstance().getData().appConfig.freeChatNum + "个免费会话，使用金币不受限制",
							new Runnable() {
								@Override
								public void run() {
									// Posts code 6025 with this activity as context and flags 1,
									// for whichever EventBus subscriber handles that code.
									EventBusOptions option = new EventBusOptions(6025);
									option.context = ChatMsgActivity.this;
									option.flags = 1;
									EventBus.getDefault().post(option);
									chargeDialog = null;
								}
							}, getResources().getString(R.string.live_to_charge));
				}
			}
			// Clearing the field on dismiss is what lets either check show a dialog again; while
			// it is non-null, both checks skip their tests.
			if(chargeDialog != null)
			{
				chargeDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						chargeDialog =null;
					}
				});
			}
		}

		return allowed;
	}

	/**
	 * Shared by both coin checks. While a dialog is held here, canSendMessage and
	 * checkChargeRequired return true without testing coins.
	 */
	private Dialog chargeDialog = null;

	/**
	 * Blocks only when the conversation is not free and the user's coinNum is below msgPrice;
	 * isNew picks which message is shown. A missing user or config lets the send through. Example:
	 * msgPrice 1, coinNum 0, isMsgFree 0, isNew 0 shows the per-message price dialog and returns
	 * false.
	 */
	private boolean canSendMessage(final IMChatData chatData) {
		boolean allowed = true;
		User user = AccountManager.getInstance().getUser();
		SysInitData config = SysInitCache.getInstance().getData();

		if (chargeDialog == null) {
			if (chatData.isMsgFree == 0 && chatData.isNew == 0 && user != null && config != null
					&& user.userBase.coinNum < config.appConfig.msgPrice) {
				chargeDialog = DialogFactory.showCenterCommonDialog(ChatMsgActivity.this, true, "",
						"发私信需要1金币/条,你的金币数不够", new Runnable() {
							@Override
							public void run() {
								EventBusOptions option = new EventBusOptions(6025);
								option.context = ChatMsgActivity.this;
								option.flags = 1;
								EventBus.getDefault().post(option);
								chargeDialog = null;
							}
						}, getResources().getString(R.string.live_to_charge));
				allowed = false;
			} else if (chatData.isMsgFree == 0 && chatData.isNew == 1 && user != null && config != null
					&& user.userBase.coinNum < config.appConfig.msgPrice) {
				chargeDialog = DialogFactory.showCenterCommonDialog(ChatMsgActivity.this, true, "",
						"每天最多发起" + SysInitCache.getInstance().getData().appConfig.freeChatNum + "个免费会话，使用金币不受限制",
						new Runnable() {
							@Override
							public void run() {
								EventBusOptions option = new EventBusOptions(6025);
								option.context = ChatMsgActivity.this;
								option.flags = 1;
								EventBus.getDefault().post(option);
								chargeDialog = null;
							}
						}, "去充值");
				allowed = false;
			}
			if(chargeDialog != null)
			{
				chargeDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						chargeDialog =null;
					}
				});
			}
		}

		return allowed;
	}

	/**
	 * Message type 21 carries the answered question's id, its type and the answer text. localMId
	 * is the current time, and nothing is sent without a logged-in user.
	 */
	private void sendTruthAnswer(TruthChatAnswer msg) {
		BBBaseHttpMessage message = new BBBaseHttpMessage(1045002);
		if (AccountManager.getInstance().getUser() != null) {
			message.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
			message.addParam("yUId", user.userBase.uId);
			message.addParam("mType", 21);
			message.addParam("qId", msg.questionId);
			message.addParam("qType", msg.questionType);
			message.addParam("content", msg.content);
			message.addParam("localMId", System.currentTimeMillis());
			sendMessage(message);
		}
	}

	/**
	 * Message type 20 with qType 1 or 2, chosen by which truth button was pressed.
	 */
	private void sendQuestionType(int q) {
		BBBaseHttpMessage message = new BBBaseHttpMessage(1045002);
		if (AccountManager.getInstance().getUser() != null) {
			message.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
			message.addParam("yUId", user.userBase.uId);
			message.addParam("mType", 20);
			message.addParam("qType", q);
			message.addParam("localMId", System.currentTimeMillis());
			sendMessage(message);
		}
	}

	/**
	 * Message type 1. An empty field gives a toast instead, and the field is cleared only by a
	 * successful send reply.
	 */
	private void sendTextMessage() {
		if (AccountManager.getInstance().getUser() != null) {
			String text = editText.getText().toString();
			if (StringUtils.isNotEmpty(text)) {
				BBBaseHttpMessage message = new BBBaseHttpMessage(1045002);
				message.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
				message.addParam("yUId", user.userBase.uId);
				message.addParam("mType", 1);
				message.addParam("content", text);
				message.addParam("localMId", System.currentTimeMillis());
				sendMessage(message);
			} else {
				showToast("请输入文字");
			}
		}
	}

	private HttpMessageListener msgListListener = new HttpMessageListener(1045001) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleMessageResponse((HttpResponsedMessage) msg);
		}

		public void handleMessageResponse(HttpResponsedMessage msg) {
			if (msg.hasError()) {
				ChatManager.getInstance().markMessageSent((ChatMsgData) msg.getOrginalMessage().getExtra());
				if (!isFinishing()) {
					showToast(msg.getErrorString());
				}
			} else {
				// Only replies tagged with this activity's unique id and of the list response type
				// are applied, so replies to other screens are ignored.
				if (msg.getOrginalMessage().getTag() == getUniqueId() && msg instanceof IMChatMsgListResponse) {
					IMChatMsgListResponse reponse = (IMChatMsgListResponse) msg;
					if (reponse.mData == null) return;
					chatData.user = reponse.mData.user;
					chatData.isShowWx = reponse.mData.isShowWx;
					chatData.isMsgFree = reponse.mData.isMsgFree;
					chatData.isNew = reponse.mData.isNew;
					chatData.msgNewNum = reponse.mData.msgNewNum;

					// An empty page or a "0" pageValue keeps the previous cursor, so the next poll
					// asks from the same point.
					if (reponse.mData.msgList != null && StringUtils.isNotEmpty(reponse.mData.msgList.pageValue)
							&& !reponse.mData.msgList.pageValue.equals("0")) {
						lastMsgId = reponse.mData.msgList.pageValue;
					}
					if (reponse.mData != null && reponse.mData.msgList != null && reponse.mData.msgList.msg != null
							&& reponse.mData.msgList.msg.size() > 0) {
						appendMessages(reponse.mData.msgList.msg);
						adapter.setChatData(chatData);
						adapter.notifyDataSetChanged();
						// Scrolls to the last row so the newest message is visible.
						msgListView.setSelection(adapter.getCount() - 1);
					}

					// The right-hand text is shown only when the reply's isShowWx is 1.
					if (reponse.mData.isShowWx == 1) {
						rightText.setVisibility(View.VISIBLE);
					} else {
						rightText.setVisibility(View.GONE);
					}

					// Passes the fresh reply data rather than chatData, although the flags were
					// just copied across.
					checkChargeRequired(reponse.mData);
				}
			}
		}
	};

	private HttpMessageListener sendMsgListener = new HttpMessageListener(1045002) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleMessageResponse((HttpResponsedMessage) msg);
		}

		public void handleMessageResponse(HttpResponsedMessage msg) {
			// The sending spinner is cleared whatever the outcome.
			sendingLayout.setVisibility(View.GONE);
			sendingImage.clearAnimation();
			if (msg.hasError()) {
				ChatManager.getInstance().markMessageSent((ChatMsgData) msg.getOrginalMessage().getExtra());
				if (!isFinishing()) {
					showToast(msg.getErrorString());
				}
			} else {
				if (msg.getOrginalMessage().getTag() == getUniqueId() && msg instanceof IMChatMsgListResponse) {
					// Drops the pending poll and fetches at once, which also restarts the polling
					// interval, so the sent message shows without waiting a full cycle.
					handler.removeMessages(HANDLER_FETCH_MSG);
					handler.sendEmptyMessage(HANDLER_FETCH_MSG);
					editText.setText("");
				}
			}
		}
	};
	private HttpMessageListener uploadPicListener = new HttpMessageListener(1007004) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleMessageResponse((HttpResponsedMessage) msg);
		}

		public void handleMessageResponse(HttpResponsedMessage msg) {
			// Handles only replies to uploads started by this activity; other 1007004 replies pass
			// through untouched.
			if (msg instanceof UploadPicResMessage) {
				if (msg.getOrginalMessage().getTag() == getUniqueId()) {
					UploadPicResMessage response = (UploadPicResMessage) msg;
					if (response.hasError()) {
						sendingLayout.setVisibility(View.GONE);
						sendingImage.clearAnimation();
						showToast(response.getErrorString());
					} else {
						// The original upload request carries the local message data and the
						// bitmap size set in sendPicMessage.
						UploadPicReqMessage req = (UploadPicReqMessage) msg.getOrginalMessage();
						String picPath = response.getData();
						BBBaseHttpMessage message = new BBBaseHttpMessage(1045002);
						ChatMsgData msgData = req.msgData;
						message.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
						message.addParam("yUId", user.userBase.uId);
						message.addParam("mType", 2);
						message.addParam("content", picPath);
						message.addParam("width", req.width);
						message.addParam("height", req.height);
						message.addParam("localMId", msgData.localMId);
						// Attaching msgData lets an error reply to this send hand it to
						// markMessageSent.
						message.setExtra(msgData);
						sendMessage(message);
					}
				}
			}
		}
	};

	private HttpMessageListener wxInfoListener = new HttpMessageListener(1040007) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleMessageResponse((HttpResponsedMessage) msg);

		}

		// The progress bar is hidden before any error check, so it clears on failure too.
		public void handleMessageResponse(HttpResponsedMessage msg) {
			hideProgressBar();
			if (msg.hasError()) {
				showToast(msg.getErrorString());
			} else {
				if (msg instanceof PWxInfoResponseMessage) {
					if (msg.getOrginalMessage().getTag() == getUniqueId()) {
						PWxInfoResponseMessage response = (PWxInfoResponseMessage) msg;
						int type;
						// type is 1 when the returned user's coneId differs from the logged-in
						// user's, and 0 when it is the same.
						if (response.getUser().userBase.coneId != AccountManager.getInstance().getUser().userBase.coneId) {
							type = 1;
						} else {
							type = 0;
						}
						
						WeixinHintView view = new WeixinHintView(
								ChatMsgActivity.this,
								response.getUser(),
								type,
								new WeixinHintView.OnCloseListener() {

									@Override
									public void onClose() {
										if (promptDialog != null) {
											promptDialog.dismiss();
											promptDialog = null;
										}
									}
								});
						// promptDialog is kept so the view's close callback can dismiss it and set
						// it back to null.
						promptDialog = DialogFactory.createDialogWindow(ChatMsgActivity.this, view);
					}
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views hide the keyboard, then get the default handling.
		HidenSoftKeyPad(rootLayout);
		return super.onTouchEvent(event);

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick is ignored, as are any request codes other than REQ_PICK_PIC.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQ_PICK_PIC:
			sendPicMessage(data.getData().toString());
			break;
		}
	}

	/**
	 * Step one of the picture chain. It shows a spinner, then loads the picked URI with original
	 * size and disk-only options. On success it builds the local message record and uploads the
	 * bytes as request 1007004; uploadPicListener then posts the chat message.
	 */
	private void sendPicMessage(final String picPath) {
		sendingLayout.setVisibility(View.VISIBLE);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1500);
		// A repeat count of -1 rotates without end, one turn per 1500 ms around the view's centre.
		// The send response, or a failed load or upload, clears it.
		rotateAnimation.setRepeatCount(-1);
		sendingImage.startAnimation(rotateAnimation);
		ImageLoader.getInstance().loadImage(picPath, ImageConfig.originalSize, ImageConfig.diskOnlyOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						sendingLayout.setVisibility(View.GONE);
						sendingImage.clearAnimation();
						showToast("图片载入失败");
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
						ChatMsgData data = new ChatMsgData();
						long ctime = System.currentTimeMillis();
						data.mType = 2;
						// The same time value is reused as localMId in the final send, linking the
						// upload to its chat message.
						data.localMId = ctime;
						data.status = ChatMsgData.STATUS_SENDING;
						data.localpath = picPath;
						data.isSelf = 1;
						data.yUId = user.userBase.uId;
						data.isRead = 1;
						data.width = bitmap.getWidth();
						data.height = bitmap.getHeight();
						// The bitmap is turned into upload bytes by BitmapUtil.toBytes with the
						// value 85.
						byte[] byteImg = BitmapUtil.toBytes(bitmap, 85);
						new PicUploader().setUniqueId(getUniqueId());

						UploadPicReqMessage ma = new UploadPicReqMessage(1007004);
						ma.addParam("picFile", byteImg);
						// Upload type 3, with the local record and size attached for
						// uploadPicListener to read.
						ma.addParam("type", 3);
						ma.msgData = data;
						ma.width = bitmap.getWidth();
						ma.height = bitmap.getHeight();
						sendMessage(ma);

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
}
