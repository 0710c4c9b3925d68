/*
 * Public fields for one chat message: ids, a direction flag, the type, time, text, image size and
 * local path, delivery status, read flag, question data and a gain count. The three constants name
 * the status codes 0, 1 and 2. toString lists every field except gainNum.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 文字，语音消息体
 *
 */
public class ChatMsgData implements Serializable {

    public long mId;
    public long localMId;

    public int isSelf;
    public int mType;
    // 发送、接收 时间
    public int time;

    // 文字
    public String content;

    // 图片 宽
    public int width;
    // 图片 高
    public int height;


    // 0.发送成功 1.发送失败 2.正在发送
    public int status;

    // 图片地址
    public String localpath;

    // 对方UID
    public String yUId;


    public int isRead;
    public int qId;     //问题ID
    public int qType;   //问题类型

    /**
     * Not initialised, so this stays null unless a list is assigned; check it before iterating.
     */
    public LinkedList<TruthChatData> options;

    public int gainNum;


    /**
     * Compare status against these constants rather than against bare literals, so the three codes
     * stay in one place.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_SENDING = 2;

    @Override
    public String toString() {
        return "ChatMsgData{" +
                "mId=" + mId +
                ", localMId=" + localMId +
                ", isSelf=" + isSelf +
                ", mType=" + mType +
                ", time=" + time +
                ", content='" + content + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", status=" + status +
                ", localpath='" + localpath + '\'' +
                ", yUId='" + yUId + '\'' +
                ", isRead=" + isRead +
                ", qId=" + qId +
                ", qType=" + qType +
                ", options=" + options +
                '}';
    }
}
