/*
 * Public fields for one message: the sending user, an id, a type code, and gift id, count and
 * combo values, with no behaviour.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * 礼物接口数据
 *
 */
public class BaseMsg implements Serializable {
    public User user;

    public long mId;
    // 消息类型
    public int mType;

    // 礼物Id
    public int giftId;

    // 礼物数量
    public int giftNum;

    // 礼物是否连送
    public int comboId;

    // 是否自己发送的消息
    public int isSelf;
}
