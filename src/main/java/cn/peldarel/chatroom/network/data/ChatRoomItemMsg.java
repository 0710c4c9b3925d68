/*
 * Serializable record of one room message, with public fields for its ids, type, text, gift data
 * and user, plus the gameId and dialResult pair that GameResult also holds.
 */
package cn.peldarel.chatroom.network.data;

import cn.peldarel.sweetcone.data.User;

import java.io.Serializable;

public class ChatRoomItemMsg implements Serializable {
    public int isSelf;
    public long mId;
    public int mType;
    public String content;
    public int giftId;
    public int giftNum;
    public int comboId;

    public User user;
    public int gameId;
    public int dialResult;

    /**
     * toString prints every field except gameId and dialResult.
     */
    @Override
    public String toString() {
        return "ChatRoomItemMsg{" +
                "isSelf=" + isSelf +
                ", mId=" + mId +
                ", mType=" + mType +
                ", content='" + content + '\'' +
                ", giftId=" + giftId +
                ", giftNum=" + giftNum +
                ", comboId=" + comboId +
                ", user=" + user +
                '}';
    }


}
