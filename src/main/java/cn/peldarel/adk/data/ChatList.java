/*
 * Serializable page of chats with a count field separate from the list, which starts null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.List;

public class ChatList implements Serializable {

    private static final long serialVersionUID = 4551810968608224361L;
    public int chatNum;

    public List<ChatData> chat = null;

}
