/*
 * Holds guide text and the list position to show it at.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class TopicGuideNewData implements Serializable {
    public String text;
    public int position;
}
