/*
 * Single-method callback that receives an unread count as an int.
 */
package cn.peldarel.adk.core.tabHost_new.app;

public interface UnreadCountCallback {
    void onUnreadCount(int count);
}
