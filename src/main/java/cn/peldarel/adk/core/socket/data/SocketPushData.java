package cn.peldarel.adk.core.socket.data;

/**
 * A push that came over the long connection.
 */
public class SocketPushData {
    public PushData pushData;
}
