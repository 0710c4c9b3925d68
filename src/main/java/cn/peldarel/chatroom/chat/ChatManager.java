package cn.peldarel.chatroom.chat;

import cn.peldarel.sweetcone.data.ChatData;
import cn.peldarel.sweetcone.data.ChatListData;
import cn.peldarel.sweetcone.data.ChatMsgData;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

/**
 * Process-wide store of the chat messages that status polling brings and this side sends. It
 * counts the unread ones and posts an UnreadEvent whenever that count changes.
 */
public class ChatManager {
    private static ChatManager instance = new ChatManager();

    private final LinkedList<ChatMsgData> messages = new LinkedList<>();

    private int unreadCount = 0;

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * Adds or updates every message of the chats that sync/status returned.
     */
    public synchronized void mergeChatList(ChatListData chatList) {
        if (chatList != null && chatList.chat != null) {
            for (ChatData chat : chatList.chat) {
                if (chat.chatMsg != null) {
                    for (ChatMsgData msg : chat.chatMsg) {
                        putMessage(msg);
                    }
                }
            }
        }
        notifyUnread();
    }

    public synchronized void addMessage(ChatMsgData msg) {
        messages.add(msg);
        notifyUnread();
    }

    /**
     * Replaces the stored copy of the message (the same localMId for this side's own messages,
     * else the same mId), or adds it.
     */
    public synchronized void updateMessage(ChatMsgData msg) {
        putMessage(msg);
        notifyUnread();
    }

    /**
     * Called when sending the message failed: it shows as failed, so it can be sent again.
     */
    public synchronized void markMessageSent(ChatMsgData msg) {
        if (msg != null && msg.status == ChatMsgData.STATUS_SENDING) {
            msg.status = ChatMsgData.STATUS_FAIL;
        }
    }

    public synchronized void markAllRead() {
        for (ChatMsgData msg : messages) {
            msg.isRead = 1;
        }
        notifyUnread();
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (ChatMsgData msg : messages) {
            if (msg.isSelf == 0 && msg.isRead == 0) {
                count++;
            }
        }
        return count;
    }

    public synchronized long getLastMsgId() {
        long last = 0;
        for (ChatMsgData msg : messages) {
            last = Math.max(last, msg.mId);
        }
        return last;
    }

    private void putMessage(ChatMsgData msg) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgData old = messages.get(i);
            if (msg.isSelf == 1 && msg.localMId != 0 ? old.localMId == msg.localMId : old.mId == msg.mId) {
                messages.set(i, msg);
                return;
            }
        }
        messages.add(msg);
    }

    private void notifyUnread() {
        int count = getUnreadCount();
        if (count != unreadCount) {
            unreadCount = count;
            EventBus.getDefault().post(new UnreadEvent(count));
        }
    }
}
