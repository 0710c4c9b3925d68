package cn.peldarel.baobao.ndkadapter.data;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * A phone call's state as the native library pushed it: call id, state and the decoded payload
 * (null when there was none).
 */
public class PhoneStateCustomRspMessage extends CustomResponsedMessage<TelPushData> {
    public int mCid;
    public int mState;
    public TelPushData mTelData;

    public PhoneStateCustomRspMessage(int cmd) {
        super(cmd);
    }
}
