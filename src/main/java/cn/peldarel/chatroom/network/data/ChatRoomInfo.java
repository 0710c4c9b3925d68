/*
 * Serializable container for one room snapshot, holding in public fields the room, the two users
 * user and yuser, the gift tally, the message batch and lastMId; toString prints each of them,
 * nesting their own toString output.
 */
package cn.peldarel.chatroom.network.data;

import cn.peldarel.sweetcone.data.RoomInfo;
import cn.peldarel.sweetcone.data.User;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public long lastMId;
    public RoomInfo room;
    public User user;
    public User yuser;
    public GiftInfo giftCntList;
    public ChatRoomMsg msgList;

    @Override
    public String toString() {
        return "ChatRoomInfo{" +
                "lastMId=" + lastMId +
                ", room=" + room +
                ", user=" + user +
                ", yuser=" + yuser +
                ", giftCntList=" + giftCntList +
                ", msgList=" + msgList +
                '}';
    }
}
