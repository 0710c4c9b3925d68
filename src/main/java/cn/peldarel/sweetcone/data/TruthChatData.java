/*
 * Wraps one content string. ChatMsgData.options holds a list of these, and toString quotes the
 * content.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class TruthChatData implements Serializable{

    public String content;

    @Override
    public String toString() {
        return "TruthChatData{" +
                "content='" + content + '\'' +
                '}';
    }
}
