/*
 * Pairs a UI and event setup call with its matching teardown call.
 */
package cn.peldarel.chatroom;

public interface UiLifecycle {

    public void initUIandEvent();

    public void deInitUIandEvent();

}
