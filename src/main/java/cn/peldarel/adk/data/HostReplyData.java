/*
 * One reply's text and its floor number, with a fixed serialVersionUID.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class HostReplyData implements Serializable {

    private static final long serialVersionUID = 4052743262781436348L;
    public String content;
    public int floor;
}
