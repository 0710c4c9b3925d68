package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * One block of a video upload (1007007), sent over HTTP only.
 */
public class UploadVideoReqMessage extends BBBaseHttpMessage {

    public UploadVideoReqMessage() {
        super(1007007);
        mSocketCmd = 0;
    }
}
