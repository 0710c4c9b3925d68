package cn.peldarel.adk.base.message;

import cn.peldarel.adp.framework.message.HttpMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's request message. mSocketCmd is the command used on the long connection (0: HTTP
 * only); mCDPJson, once set, is the encoded parameter text sent there as is.
 */
public class BBBaseHttpMessage<T> extends HttpMessage<T> {
    public int mSocketCmd;
    public String mCDPJson;

    public BBBaseHttpMessage(int cmd) {
        super(cmd);
        mSocketCmd = cmd;
    }

    public BBBaseHttpMessage(int cmd, int silentCmd) {
        super(cmd);
        mSocketCmd = silentCmd;
    }

    /**
     * The params as JSON text for the long connection. An upload leaves out its file field, whose
     * bytes travel apart.
     */
    public String encodeToCDPJsonBackGround(int isUpload, String uploadField) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : getParams().entrySet()) {
                if (isUpload == 1 && e.getKey().equals(uploadField)) {
                    continue;
                }
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            return null;
        }
        return json.toString();
    }
}
