/*
 * Message with an Object payload that always passes command id 2006000 to its superclass and
 * carries a settable int data id, 0 by default.
 */
package cn.peldarel.baobao.waterflow;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class HookResponsedMessage extends CustomResponsedMessage<Object> {
    private int mDataId = 0;

    public int getDataId() {
        return mDataId;
    }

    public void setDataId(int dataId) {
        mDataId = dataId;
    }

    public HookResponsedMessage() {
        super(2006000);
    }

}
