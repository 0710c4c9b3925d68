package cn.peldarel.chatroom.entry;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.message.ChatRoomReadyResponseMessage;
import cn.peldarel.sweetcone.data.AgrCallParam;

/**
 * Asks the server for a call room (z/ready) and hands its call parameters, or the error, to the
 * callback. The request and listener carry this entry's own tag, so other z/ready listeners (and
 * this one) only act on their own answers. Nothing is called back once the activity is finishing.
 */
public class ChatRoomEntry {

    public interface EntryCallback {
        void onEntryReady(AgrCallParam param);

        void onEntryError(int errorCode, String errInfo);
    }

    private final ActivityLauncher launcher;
    private final EntryCallback callback;
    private final int tag = IdGenerator.getInstance().nextId();

    public ChatRoomEntry(ActivityLauncher launcher, EntryCallback callback) {
        this.launcher = launcher;
        this.callback = callback;
        readyListener.setTag(tag);
    }

    public void enterRoom(String uId, String yUId, int type) {
        BBBaseHttpMessage msg = ChatRoomRequests.createReady(uId, yUId, type);
        msg.setTag(tag);
        MessageManager.getInstance().registerListener(readyListener);
        MessageManager.getInstance().sendMessage(msg);
    }

    private HttpMessageListener readyListener = new HttpMessageListener(1041007) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage message) {
            if (message.getOrginalMessage().getTag() != tag) {
                return;
            }
            MessageManager.getInstance().unRegisterListener(this);
            if (launcher.isFinishing()) {
                return;
            }
            if (message.hasError()) {
                callback.onEntryError(message.getError(), message.getErrorString());
            } else if (message instanceof ChatRoomReadyResponseMessage) {
                callback.onEntryReady(((ChatRoomReadyResponseMessage) message).getAgrCallParam());
            }
        }
    };
}
