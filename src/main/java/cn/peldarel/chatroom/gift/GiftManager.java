/*
 * Lazily created singleton that holds the gift catalogue fetched over HTTP and looks gifts up by
 * id. Requests go out through sendRequest, which stamps them with this manager's tag. The listener
 * registered in the constructor accepts only error-free SyncGiftResponseMessage replies that carry
 * that tag, and it replaces giftList with them. Until the first reply arrives, getGiftList and
 * findGift return null, and each such call sends another request. The gift panel writes isSelected
 * flags on the shared list, and clearSelection resets them.
 */
package cn.peldarel.chatroom.gift;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.NetMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.network.data.GiftItemData;
import cn.peldarel.chatroom.network.data.GiftList;
import cn.peldarel.chatroom.network.message.SyncGiftResponseMessage;

public class GiftManager {
    private static GiftManager instance;
    /**
     * Unique to the instance and drawn from IdGenerator; it tells this manager's requests and
     * listener apart from others.
     */
    private int messageTag = IdGenerator.getInstance().nextId();

    private GiftList giftList;


    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    private GiftManager() {
        // giftListListener is set by a field initializer, which Java runs before this constructor
        // body even though it is written later, so the listener is non-null here; registerListener
        // also gives it messageTag.
        registerListener(giftListListener);
    }


    public GiftList getGiftList() {
        if (giftList == null) {
            // Starts a fetch but does not wait for it, so the first call returns null and callers
            // must handle that.
            requestGiftList();
        }
        return giftList;
    }

    private synchronized void requestGiftList() {
        // 1038000 is the same number giftListListener is built with.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1038000);
        msg.addParam("uId", UserSettingsManager.getInstance().getNewUid());
        sendRequest(msg);
    }


    public void refreshGiftList() {
        requestGiftList();

    }

    // Untagged requests get this manager's tag so the response can be matched
    public void sendRequest(NetMessage<?> msg) {
        if (msg == null) return;
        if (msg.getTag() == 0) {
            msg.setTag(messageTag);
        }
        ConnectionManager.getInstance().sendMessage(msg);

    }

    public GiftItemData findGift(int giftId) {
        if (giftList != null && giftList.gift != null) {
            for (GiftItemData giftItem : giftList.gift) {
                if (giftItem.giftId == giftId) {
                    return giftItem;
                }
            }
            // The list is loaded but has no gift with this id; no fetch is sent in this case.
            return null;
        } else {
            requestGiftList();
            return null;
        }
    }

    private HttpMessageListener giftListListener = new HttpMessageListener(1038000) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            if (!responsedMessage.hasError()) {
                // Replies whose original request carries a different tag are ignored.
                if (responsedMessage.getOrginalMessage().getTag() == messageTag) {
                    if (responsedMessage instanceof SyncGiftResponseMessage) {
                        SyncGiftResponseMessage msg = (SyncGiftResponseMessage) responsedMessage;
                        // Replaces the whole list reference; anything holding the old GiftList,
                        // such as an open GiftTabLayout, keeps the old object.
                        giftList = msg.getGiftList();
                    }
                }
            }
        }
    };


    public void clearSelection() {
        if (giftList != null && giftList.gift != null) {
            for (GiftItemData giftItem : giftList.gift) {
                giftItem.isSelected = false;
            }
        }
    }

    public void registerListener(MessageListener<?> msgListener) {
        // A listener that already has a non-zero tag keeps it; a null listener is still passed on
        // to MessageManager.
        if (msgListener != null && msgListener.getTag() == 0) {
            msgListener.setTag(messageTag);
        }
        MessageManager.getInstance().registerListener(msgListener);
    }
}
