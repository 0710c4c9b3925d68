/*
 * Message helper for owners that are not screens: the owner passes its id through setUniqueId, and
 * untagged listeners and messages take that id.
 */
package cn.peldarel.adk.base;

import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.NetMessage;

/** Sends requests and listens for their answers on behalf of the owner whose unique id it has. */
public class BaseModel {
    private int uniqueId;

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void registerListener(MessageListener<?> listener) {
        // If setUniqueId was never called, the id is 0 and the items stay untagged.
        if (listener.getTag() == 0) {
            listener.setTag(uniqueId);
        }
        MessageManager.getInstance().registerListener(listener);
    }

    public boolean sendMessage(NetMessage<?> msg) {
        if (msg.getTag() == 0) {
            msg.setTag(uniqueId);
        }
        return ConnectionManager.getInstance().sendMessage(msg);
    }
}
