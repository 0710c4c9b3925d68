/*
 * Custom message on 2021001 carrying a data id; AnchorListModel decodes it only when the id equals
 * its own, and the id is 0 until setDataId is called.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class HookAnchorResponsedMessage extends CustomResponsedMessage<AnchorListModel> {
	private int mDataId = 0;
	
    public HookAnchorResponsedMessage() {
        super(2021001);
    }

	public int getDataId() {
		return mDataId;
	}

	public void setDataId(int mDataId) {
		this.mDataId = mDataId;
	}
	
	
	
}
