/*
 * Maps requestType to a list request: 0 sends 1040005, 1 sends 1040001 with a type parameter, 2
 * sends 1040004, and any other value builds nothing, so refresh and loadMore return false. Each
 * request is tagged with the model's unique id so listeners can tell which fragment sent it.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;

public class AnchorListRequestModel extends AnchorListModel {

    public AnchorListRequestModel(int tag) {
        super(tag);
    }

    @Override
    public BaseWaterFlowMessage createMessage() {
        BaseWaterFlowMessage msg = null;
		switch (requestType) {
			case 0:
				msg = new BaseWaterFlowMessage(1040005);
                break;
			case 1:
				msg = new BaseWaterFlowMessage(1040001);
				msg.addParam("type", "");
				break;
			case 2:
				msg = new BaseWaterFlowMessage(1040004);
				break;
		}
        if (msg != null) {
            msg.setTag(getUniqueId());
        }
        return msg;
    }
}
