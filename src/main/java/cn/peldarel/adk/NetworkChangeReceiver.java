/*
 * On each broadcast, reads the current network type and, only when it differs from the last type
 * seen, logs it and sends a NetworkChangeMessage to the UI.
 */
package cn.peldarel.adk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.LogUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it. It starts as UNAVAIL, so a first broadcast
     * while offline sends nothing.
     */
    private static BdNetUtil.NetTpyeEnmu lastNetType = BdNetUtil.NetTpyeEnmu.UNAVAIL;

    @Override
    public void onReceive(Context context, Intent intent) {
        BdNetUtil.NetTpyeEnmu netType = BdNetUtil.getNetType();
        if (netType != NetworkChangeReceiver.lastNetType) {
            LogUtil.d("NET_WORK_CHANGE" + BdNetUtil.getStatusInfoString());
            NetworkChangeReceiver.lastNetType = netType;
            NetworkChangeMessage message = new NetworkChangeMessage(netType);
            MessageManager.getInstance().dispatchResponsedMessageToUI(message);
        }
    }

}
