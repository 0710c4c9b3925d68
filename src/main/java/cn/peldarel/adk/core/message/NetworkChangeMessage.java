package cn.peldarel.adk.core.message;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;

/**
 * Tells the UI (2007002) the network type after it changed.
 */
public class NetworkChangeMessage extends CustomResponsedMessage<BdNetUtil.NetTpyeEnmu> {

    public NetworkChangeMessage(BdNetUtil.NetTpyeEnmu netType) {
        super(2007002, netType);
    }
}
