/*
 * Opens a one-to-one chat with the csUser account from the cached init data and keeps it current
 * by polling. A Handler loop sends command 1045001 with the last page cursor while the user is
 * logged in, and loadMsgListener dedupes the returned messages and appends them to chatData's
 * list, which the adapter displays by reference. Text goes out directly as command 1045002. Images
 * are first uploaded with 1007004, and the returned URL is then sent as a 1045002 image message.
 * Outgoing messages are added to ChatManager before sending, and a failed one can be resent by
 * tapping its row.
 */
package cn.peldarel.sweetcone.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.post.message.UploadPicReqMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.widget.ListView.PullRefreshHeader;
import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;
import cn.peldarel.baobao.common.widget.PicUploader;
import cn.peldarel.chatroom.chat.ChatManager;
import cn.peldarel.sweetcone.config.LayoutConfig;
import cn.peldarel.sweetcone.chat.data.IMChatData;
import cn.peldarel.sweetcone.chat.response.IMChatMsgListResponse;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.hudongdianjing.liao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

public class ContactServiceActivity extends BaseActivity {

    /**
     * Starts the chat screen for the csUser in the cached init data. It returns null when the
     * screen was started, or a user-facing error text when any link from data to uId is missing or
     * the uId is empty; the caller must show that text.
     */
    public static String startContactService(Activity activity) {
        SysInitData data = SysInitCache.getInstance().getData();
        if (data == null
                || data.appConfig == null
                || data.appConfig.csUser == null
                || data.appConfig.csUser.userBase == null
                || !StringUtils.isNotEmpty(data.appConfig.csUser.userBase.uId)) {
            return "未获取到客服信息，请重启应用再联系。谢谢";
        }

        Intent intent = new Intent(activity, ContactServiceActivity.class);
        // The uId travels as the "yUid" extra, which onCreate reads back, so both sides must use
        // the same key.
        intent.putExtra("yUid", data.appConfig.csUser.userBase.uId);
        activity.startActivity(intent);

        return null;
    }

    BBListView listView;
    LoadingView footerView;
    ListViewHolder refreshView;

    private ImageView selectImageButton;
    private Button sendButton;
    private EditText inputEditText;

    private ChatMsgAdapter adapter;

    /**
     * Local conversation state; its msgList.msg is the very list given to the adapter, so
     * appendMessages changes what is shown.
     */
    private IMChatData chatData;
    /**
     * Poll cursor sent as lastCMId. It starts at "0" and changes only to a non-empty, non-"0"
     * pageValue from a load response.
     */
    private String lastMsgId = "0";
    private String yUid; // 用户uid
    
    /**
     * Message 1 drives polling: each run requests messages and schedules the next run after
     * getSpacing(). Once the account is logged out nothing is rescheduled, so the chain stops.
     */
    private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(AccountManager.getInstance().isLogined()){
					requestMessages();
					handler.sendEmptyMessageDelayed(1, LayoutConfig.getInstance().getSpacing());
				}
				break;
			}
		}
    	
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
        yUid = getIntent().getStringExtra("yUid");
        // A fresh IMChatData already holds an empty message list, so the adapter starts at zero
        // rows and the setSelection below is skipped.
        chatData = new IMChatData();
        // All three listeners are registered before the first poll is triggered at the end of
        // onCreate.
        registerListener(sendMsgListener);
        registerListener(uploadPicListener);
        registerListener(loadMsgListener);
        listView = (BBListView) findViewById(R.id.list);
        footerView = new LoadingView(this);
        refreshView = new ListViewHolder(this);
        listView.setPullRefresh(refreshView);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.INVISIBLE);
        // Reads csUser without the null checks done in startContactService, so the activity
        // expects to be opened through that method.
        adapter = new ChatMsgAdapter(SysInitCache.getInstance().getData().appConfig.csUser.userBase.nickName,
        		SysInitCache.getInstance().getData().appConfig.csUser.userBase.portraitUrl);
        listView.setAdapter(adapter);
        adapter.setMessages(chatData.msgList.msg);
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
        refreshView.setOnRefreshListener(new PullRefreshHeader.OnRefreshListener() {
            // Pulling down loads no history: it only ends the refresh and, with hasMore false,
            // removes the footer.
            @Override
            public void onRefresh(boolean set) {
                onRefreshComplete(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChatMsgData data = (ChatMsgData) adapterView.getItemAtPosition(i);
                // 发送失败的消息点击后重发
                if (data.status != ChatMsgData.STATUS_FAIL) {
                    // Tapping any row that did not fail only hides the keyboard.
                    HidenSoftKeyPad(inputEditText);
                    return;
                }

                // A resend reuses the original localMId and attaches the message as extra, so
                // sendMsgListener can pass it to ChatManager on error.
                BBBaseHttpMessage msg = new BBBaseHttpMessage<String>(1045002);
                msg.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
                msg.addParam("yUId", yUid);
                msg.addParam("mType", data.mType);
                msg.addParam("content", data.content);
                msg.addParam("localMId", data.localMId);
                msg.addParam("width", data.width);
                msg.addParam("height", data.height);
                msg.setExtra(data);
                sendMessage(msg);
            }
        });

        inputEditText = (EditText) findViewById(R.id.edit_text);
        // sendButton is assigned a few lines below this watcher; that works because the field is
        // read only when the text changes.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled and given its click handler only while the input has text;
                // clearing the input in sendTextMessage disables it again.
                if (StringUtils.isNotEmpty(inputEditText.getText().toString())) {
                    sendButton.setEnabled(true);
                    sendButton.setOnClickListener(ContactServiceActivity.this);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setOnClickListener(null);
                }
            }
        });
        sendButton = (Button) findViewById(R.id.sendmsg);
        selectImageButton = (ImageView) findViewById(R.id.select_img);
        selectImageButton.setOnClickListener(this);

        // Marks all messages read on entry (onDestroy does so again), then the first message 1
        // starts the poll loop at once.
        ChatManager.getInstance().markAllRead();
        handler.sendEmptyMessage(1);
    }

    /**
     * Ends the pull gesture. With hasMore false the footer is removed from the list; otherwise
     * only its loading indicator is hidden.
     */
    public void onRefreshComplete(boolean hasMore) {
        listView.completePullRefresh();
        if (hasMore) {
            footerView.hideLoading();
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Handles results of 1045002 sends and resends. On error, the extra ChatMsgData goes to
     * markMessageSent and a toast is shown unless the activity is finishing. On success, only
     * responses tagged with this activity's unique id and decoded as IMChatMsgListResponse are
     * used.
     */
    private HttpMessageListener sendMsgListener = new HttpMessageListener(1045002) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage response) {
            if (response.hasError()) {
                ChatManager.getInstance().markMessageSent((ChatMsgData) response.getOrginalMessage().getExtra());
                if (!ContactServiceActivity.this.isFinishing()) {
                    showToast(response.getErrorString());
                }
            } else {
                if (response.getOrginalMessage().getTag() == ContactServiceActivity.this.getUniqueId() && response instanceof IMChatMsgListResponse) {
                    IMChatMsgListResponse data = (IMChatMsgListResponse) response;
                    if (data.mData != null && data.mData.msgList != null && data.mData.msgList.msg != null) {
                        for (ChatMsgData msg : data.mData.msgList.msg) {
                            //自己发的消息需要标记为已读
                            if (msg.isSelf == 1) {
                                msg.isRead = 1;
                            }
                            // Each returned message is written back to ChatManager, not into this
                            // screen's list.
                            ChatManager.getInstance().updateMessage(msg);
                        }
                    }
                }
            }
        }
    };
    /**
     * Second step of an image send. Responses of another type or from another sender are ignored.
     * On success the uploaded URL becomes the content of a type 2 message, with size and localMId
     * taken from the upload request so the same ChatMsgData stays tracked.
     */
    private HttpMessageListener uploadPicListener = new HttpMessageListener(1007004) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage responseMessage) {
        	if (!(responseMessage instanceof UploadPicResMessage)
                    || responseMessage.getOrginalMessage().getTag() != ContactServiceActivity.this.getUniqueId()) {
                return;
            }

            UploadPicResMessage response = (UploadPicResMessage) responseMessage;
            if (response.hasError()) {
                showToast(response.getErrorString());
            }else {
                UploadPicReqMessage req = (UploadPicReqMessage) response.getOrginalMessage();

                String url = response.getData();

                BBBaseHttpMessage msg = new BBBaseHttpMessage<String>(1045002);
                ChatMsgData msgData = req.msgData;
                msg.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
                msg.addParam("yUId", yUid);
                msg.addParam("mType", 2);
                msg.addParam("content", url);
                msg.addParam("width", req.width);
                msg.addParam("height", req.height);
                msg.addParam("localMId", msgData.localMId);
                msg.setExtra(msgData);

                sendMessage(msg);
            }
        }
    };
    /**
     * Handles poll results: copies the user and flag fields into chatData, updates the cursor,
     * then appends new messages and scrolls to the last row.
     */
    private HttpMessageListener loadMsgListener = new HttpMessageListener(1045001) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage response) {
            if (response.hasError()) {
                ChatManager.getInstance().markMessageSent((ChatMsgData) response.getOrginalMessage().getExtra());
                if (!ContactServiceActivity.this.isFinishing()) {
                    showToast(response.getErrorString());
                }
            } else {
                if (response.getOrginalMessage().getTag() == ContactServiceActivity.this.getUniqueId() && response instanceof IMChatMsgListResponse) {
                    IMChatMsgListResponse data = (IMChatMsgListResponse) response;
                    if (data.mData == null) {
                        return;
                    }
                    chatData.user = data.mData.user;
                    chatData.isShowWx = data.mData.isShowWx;
                    chatData.isMsgFree = data.mData.isMsgFree;
                    chatData.isNew = data.mData.isNew;
                    chatData.msgNewNum = data.mData.msgNewNum;
                    // Example: a pageValue of "57" sets lastMsgId to "57"; an empty value or "0"
                    // leaves the previous cursor in place.
                    if (data.mData.msgList != null && StringUtils.isNotEmpty(data.mData.msgList.pageValue) && !"0".equals(data.mData.msgList.pageValue)) {
                        lastMsgId =  data.mData.msgList.pageValue;
                    }
                    
                    if(data.mData != null && data.mData.msgList != null && data.mData.msgList.msg!=null && data.mData.msgList.msg.size()>0){
                    	appendMessages(data.mData.msgList.msg);
                    	// Needed because the adapter's list was changed in place rather than
                    	// replaced.
                    	adapter.notifyDataSetChanged();
                    	listView.setSelection(adapter.getCount() - 1);
                    }
                }
            }
        }
    };

    /**
     * 获取新消息
     */
    private void requestMessages() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage<String>(1045001);
        msg.addParam("yUId", yUid);
        // Carries the cursor from the previous poll, or "0" on the first one.
        msg.addParam("lastCMId", lastMsgId);
        sendMessage(msg);
    }

    /**
     * Adds each incoming message unless one with the same mId (compared with ==) is already in the
     * list. Accepted messages are added at once, so repeats inside one batch are dropped too.
     * Example: the list holds A and the batch is A, B, B; only one B is added.
     */
    private void appendMessages(LinkedList<ChatMsgData> msglist) {
        for (ChatMsgData msg : msglist) {
            boolean flag=false;
            for (int i = chatData.msgList.msg.size() - 1; i >= 0; i--) {
                if (chatData.msgList.msg.get(i).mId == msg.mId) {
                    flag=true;
                }
            }
            if (!flag) {
                chatData.msgList.msg.add(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll loop: a null token removes every pending message and callback of this
        // handler.
        ChatManager.getInstance().markAllRead();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // sendButton reaches here only while it has this listener, that is, while the input holds
        // text.
        if (v.equals(sendButton)) {
            sendTextMessage();
        } else if (v.equals(selectImageButton)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 33 is matched in onActivityResult.
            startActivityForResult(intent, 33);
        }
    }

    private void sendTextMessage() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage<String>(1045002);
        // The current time serves as localMId; it is sent with the request and stored on the local
        // message so both refer to the same send.
        long localId = System.currentTimeMillis();
        String content = inputEditText.getText().toString();
        msg.addParam("uId", AccountManager.getInstance().getUser().userBase.uId);
        msg.addParam("yUId", yUid);
        msg.addParam("mType", 1);
        msg.addParam("content", content);
        msg.addParam("localMId", localId);

        ChatMsgData data = new ChatMsgData();
        data.mType = 1;
        data.mId = ChatManager.getInstance().getLastMsgId();
        data.localMId = localId;
        data.content = content;
        data.status = ChatMsgData.STATUS_SENDING;
        data.isSelf = 1;
        data.isRead = 1;
        data.yUId = yUid;

        msg.setExtra(data);

        // The local copy is added to ChatManager with status SENDING before the request is sent.
        ChatManager.getInstance().addMessage(data);

        sendMessage(msg);

        // Clearing the input fires afterTextChanged, which disables the send button.
        inputEditText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks end here, so data is read only for an OK result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 33:
                // The picked image's URI string is used both to load the image and as localpath,
                // which the own-image row shows when a send fails.
                String realPath = data.getData().toString();
                sendImage(realPath);
                break;
        }
    }

    private void sendImage(final String path) {
        // Loads the full-size image through Universal Image Loader with disk-only options; on
        // failure only a toast is shown and no message is created.
        ImageLoader.getInstance().loadImage(path, ImageConfig.originalSize, ImageConfig.diskOnlyOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        showToast("图片载入失败");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ChatMsgData data = new ChatMsgData();
                        long now = System.currentTimeMillis();
                        data.mType = 2;
                        data.mId = ChatManager.getInstance().getLastMsgId();
                        data.localMId = now;
                        data.status = ChatMsgData.STATUS_SENDING;
                        data.localpath = path;
                        data.isSelf = 1;
                        data.yUId = yUid;
                        data.isRead = 1;
                        // The size comes from the loaded bitmap and is stored both on the message
                        // and on the upload request, where uploadPicListener reads it back.
                        data.width = bitmap.getWidth();
                        data.height = bitmap.getHeight();

                        ChatManager.getInstance().addMessage(data);

                        // The bitmap is compressed at quality 85 into the bytes sent as picFile.
                        byte[] content = BitmapUtil.compressToBytes(bitmap, 85);
                        PicUploader uploader = new PicUploader();
                        uploader.setUniqueId(getUniqueId());

                        UploadPicReqMessage uploadmsg = new UploadPicReqMessage(1007004);
                        uploadmsg.addParam("picFile", content);
                        uploadmsg.addParam("type", 3);
                        uploadmsg.msgData = data;
                        uploadmsg.width = bitmap.getWidth();
                        uploadmsg.height = bitmap.getHeight();
                        // The upload result arrives in uploadPicListener, which then sends the
                        // chat message itself.
                        sendMessage(uploadmsg);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
    }
}
