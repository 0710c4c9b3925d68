/*
 * The transport is chosen per request. Only BBBaseHttpMessage instances are tried on the long
 * connection; all other messages, and any send with a nonzero native result, go on to
 * MessageManager's HTTP send.
 */
package cn.peldarel.adk.core.connection;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.cdp.CdpRequestManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.NetMessage;

/**
 * Sends a request over the long connection while it is up, else (or when that send fails) over
 * HTTP through MessageManager.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public boolean sendMessage(NetMessage<?> message) {
        LongConnectionManager longConnection = LongConnectionManager.getInstance();
        if (message instanceof BBBaseHttpMessage && longConnection.isConnected()) {
            long result = CdpRequestManager.getInstance().sendRequest((BBBaseHttpMessage) message);
            // Every native result is reported, so a nonzero one also sends later requests over
            // HTTP until an answer arrives; the long result is narrowed to int for this.
            longConnection.onSendResult((int) result);
            if (result == 0) {
                return true;
            }
        }
        return MessageManager.getInstance().sendMessage(message);
    }
}
