/*
 * Request message for command 1004005 that holds a WhisperData, set through setWhisper and null
 * until then, and defines key strings such as rId, wId, content and contentLocation; the
 * constructor also sets mSocketCmd to 0.
 */
package cn.peldarel.adk.post.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.WhisperData;

public class SubmitReplyRequestMessage extends BBBaseHttpMessage {

    public static final String RID = "rId";
    public static final String WID = "wId";
    public static final String CONTENT = "content";
    public static final String HIDE = "hide";
    public static final String NICNAME = "nicName";
    public static final String POSITION = "position";
    public static final String POS_LA = "latitude";
    public static final String POS_LO = "longitude";
    public static final String LOCATION = "contentLocation";
    public static final String PIC_INDEX="seIndex";

    private WhisperData mData = null;

    public SubmitReplyRequestMessage() {
        super(1004005);
        mSocketCmd = 0;
    }

    public void setWhisper(WhisperData whisper) {
        mData = whisper;
    }

    public WhisperData getWhisper() {
        return mData;
    }

}
