/*
 * A content text and a red id.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RedContent implements Serializable {
    public String content;
    public int redId;
}
