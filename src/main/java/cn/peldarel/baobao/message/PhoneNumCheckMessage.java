package cn.peldarel.baobao.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Response to the phone bind check (1003005). status 1: the number can be bound, 2: it is bound
 * to another account and can move here, 3: it is already bound to this account, 9: it can't be
 * bound.
 */
public class PhoneNumCheckMessage extends JsonHttpResponsedMessage {
    private int status = 0;

    public PhoneNumCheckMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        status = data.optInt("status");
    }

    public int getStatus() {
        return status;
    }
}
