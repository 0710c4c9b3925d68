package cn.peldarel.adk.core.socket.data;

import java.io.Serializable;

/**
 * A push as the push channels and the long connection deliver it. type names its target
 * ("call", "profile", "list", "self", "msg", "zroom"), info carries that target's JSON.
 * mPushMode and mPushType are filled in on this side.
 */
public class PushData implements Serializable {
    public long pushId;
    public int from;
    public String type;
    public String body;
    public int remind;
    public int wId;
    public int tId;
    public int settings;
    public int badge;
    public String interact;
    public String yUId;
    public String info;

    public int mPushMode;
    public int mPushType;
}
