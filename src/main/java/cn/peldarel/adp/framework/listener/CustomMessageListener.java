/*
 * Listener for the in-process answers of one command, as MessageManager dispatches them.
 */
package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public abstract class CustomMessageListener extends MessageListener<CustomResponsedMessage<?>> {

    public CustomMessageListener(int cmd) {
        super(cmd);
    }
}
