/*
 * Holds a topic count and a list; the list starts null and has no merge logic here.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class TopicListData implements Serializable {
    private static final long serialVersionUID = 3186960969288652202L;
    public int topicNum;
    public LinkedList<TopicData> topic;
}
