package cn.peldarel.sweetcone.adapter;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListModel;

public class ChatItemMessage extends AnchorListModel {


    public ChatItemMessage(int cmd) {
        super(cmd);

    }

    /**
     * The message always carries 1043002, whatever cmd was given to the constructor, and is tagged
     * with the model's unique id.
     */
    @Override
    public BaseWaterFlowMessage createMessage() {
        BaseWaterFlowMessage msg = new BaseWaterFlowMessage(1043002);
        msg.setTag(getUniqueId());
        return msg;
    }

}
