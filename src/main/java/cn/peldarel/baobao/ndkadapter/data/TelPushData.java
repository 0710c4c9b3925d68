/*
 * Plain serializable holder for push data: three int fields, the peer UserData and an ErrorData,
 * with no behavior.
 */
package cn.peldarel.baobao.ndkadapter.data;

import cn.peldarel.adk.core.data.UserData;

import java.io.Serializable;

public class TelPushData implements Serializable {
    public int subType;
    public int twTimeLen;
    public int cId;

    public UserData peerUser;

    public ErrorData error;

}
