/*
 * Builds and sends one picture upload request (command 1007004) carrying the image bytes, type,
 * dimensions and caller data. It returns true whether or not the send succeeds.
 */
package cn.peldarel.baobao.common.widget;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.post.message.UploadPicReqMessage;

public class PicUploader extends BaseModel {
    public boolean uploadPic(byte[] bytes, int width, int height, int type, Object extData) {
        UploadPicReqMessage message = new UploadPicReqMessage(1007004);
        message.addParam("picFile", bytes);
        message.addParam("type", type);
        message.width = width;
        message.height = height;
        message.setData(extData);
        sendMessage(message);
        return true;
    }

}
