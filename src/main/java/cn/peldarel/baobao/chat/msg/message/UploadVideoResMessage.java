/*
 * Decoded reply to a video upload request. The JSON body yields the video key, a finished flag and
 * the number of finished blocks, which callers read back through the three getters after decoding.
 */
package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;

import org.json.JSONObject;

public class UploadVideoResMessage extends JsonHttpResponsedMessage {
    private String videoKey = null;
    private int finishedBlock = 0;
    private int isFinished = 0;

    public UploadVideoResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int tag, JSONObject jsonObj) throws Exception {
        LogUtil.log("video upload rsp ====" + jsonObj);
        // The opt getters return defaults instead of throwing, so a reply missing any of these
        // fields still decodes.
        videoKey = jsonObj.optString("videoKey");
        isFinished = jsonObj.optInt("isFinished");
        finishedBlock = jsonObj.optInt("finishedBlockNum");
    }

    public String getData() {
        return videoKey;
    }

    public int getFinishedStatus() {
        return isFinished;
    }

    public int getFinishedBlockIndex() {
        return finishedBlock;
    }
}
