/*
 * Request for command 1043001 that sets mSocketCmd to 0 and sends the current new uid as "uId".
 */
package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class UserUpdateRequestMessage extends BBBaseHttpMessage{

    public UserUpdateRequestMessage() {
        super(1043001);
        this.mSocketCmd = 0;
        addParam("uId", UserSettingsManager.getInstance().getNewUid());
    }
}
