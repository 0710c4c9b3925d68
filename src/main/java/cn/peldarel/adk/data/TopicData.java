/*
 * Identifies one topic by an int id and a name.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class TopicData implements Serializable {
    private static final long serialVersionUID = -4124206241151115450L;
    public int tId;
    public String tName;
}
