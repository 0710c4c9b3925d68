/*
 * Holds one integer type that cannot change after construction; GiftTabLayout posts it on
 * EventBus.
 */
package cn.peldarel.chatroom.eventbusmsg;

public class TypeMessage {

    private int type = 0;

    public TypeMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
