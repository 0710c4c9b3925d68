/*
 * Forwards network type changes to the native adapter. A static block registers a listener for
 * message 2007002 once, when the class is first initialized. WIFI, NET and WAP map to 1 and every
 * other type to 0, and the value goes to onNetWorkStateChanged.
 */
package cn.peldarel.baobao.ndkadapter;

import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;

public class NDKAdapterStatic {
    static {
        MessageListener messageListener = new MessageListener(
                2007002) {
            @Override
            public void onMessage(ResponsedMessage message) {
                onNetworkTypeChanged((CustomResponsedMessage) message);
            }

            public void onNetworkTypeChanged(CustomResponsedMessage<?> message) {
                boolean valid = false;
                BdNetUtil.NetTpyeEnmu data = ((NetworkChangeMessage) message)
                        .getData();
                // A null type also compares unequal to all three, so it maps to 0.
                valid = data == BdNetUtil.NetTpyeEnmu.WIFI || data == BdNetUtil.NetTpyeEnmu.NET
                        || data == BdNetUtil.NetTpyeEnmu.WAP;
                int netType = 0;
                if (valid) {
                    netType = 1;
                }
                NDKAdapterInterface.sharedInstance().onNetWorkStateChanged(
                        netType);
            }
        };

        // Nothing is registered until some code first initializes this class.
        MessageManager.getInstance().registerListener(messageListener);
    }
}
