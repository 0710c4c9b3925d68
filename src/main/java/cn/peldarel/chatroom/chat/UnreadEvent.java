package cn.peldarel.chatroom.chat;

/**
 * Posted on the EventBus when the number of unread chat messages changes.
 */
public class UnreadEvent {
    public final int unreadCount;

    public UnreadEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
