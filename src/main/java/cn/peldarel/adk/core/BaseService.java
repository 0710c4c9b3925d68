package cn.peldarel.adk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.NetMessage;

/**
 * A background service that talks to the server like a screen does: its listeners and messages
 * carry its unique id, and go with it when it is destroyed.
 */
public class BaseService extends Service {
    private int uniqueId;

    public int getUniqueId() {
        if (uniqueId == 0) {
            uniqueId = IdGenerator.getInstance().nextId();
        }
        return uniqueId;
    }

    public void registerListener(MessageListener<?> listener) {
        if (listener.getTag() == 0) {
            listener.setTag(getUniqueId());
        }
        MessageManager.getInstance().registerListener(listener);
    }

    public boolean sendMessage(NetMessage<?> msg) {
        if (msg.getTag() == 0) {
            msg.setTag(getUniqueId());
        }
        return ConnectionManager.getInstance().sendMessage(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().unRegisterListener(getUniqueId());
        MessageManager.getInstance().removeMessage(getUniqueId());
        super.onDestroy();
    }
}
