/*
 * Request message carrying width, height, a ChatMsgData and a video-thumbnail flag that is false
 * until set; both constructors pass their command ids straight to BBBaseHttpMessage.
 */
package cn.peldarel.adk.post.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.sweetcone.data.ChatMsgData;

public class UploadPicReqMessage extends BBBaseHttpMessage {

    public int width;
    public int height;
    public ChatMsgData msgData;
    public boolean isVideoThumnail = false;

    public UploadPicReqMessage(int cmd) {
        super(cmd);
    }

    public UploadPicReqMessage(int cmd, int slientCmd) {
        super(cmd, slientCmd);
    }

    public void setVideoThumnail(boolean videoThumnail) {
        isVideoThumnail = videoThumnail;
    }

    public boolean getVideoThumnail() {
        return isVideoThumnail;
    }

}
