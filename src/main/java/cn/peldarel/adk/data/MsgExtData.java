/*
 * Extra message fields that MsgData stores as one JSON string and copies to and from its inherited
 * fields.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MsgExtData implements Serializable{
    private static final long serialVersionUID = 4565306908798153974L;

    public int duration;

    public String expression;
    public int contentTimeOut;
    public String exprUrl;
    public int mHasAnswer;
    public String thumnail;
    public int playTimes;
    public int mQid;
    public int msgLock;
    public String bubbleId;
    public int coin;

    public int num;

    /**
     * Only read by MsgData.parserExt, which marks the message read when this is true; MsgData
     * never writes it back.
     */
    public boolean isShown;

}
