package cn.peldarel.baobao.submitManager;

import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;

/**
 * Response to an image upload (1004003): the same answer as a picture upload, the stored image's
 * key.
 */
public class SubmitUploadImgResponsedMessage extends UploadPicResMessage {

    public SubmitUploadImgResponsedMessage(int cmd) {
        super(cmd);
    }
}
