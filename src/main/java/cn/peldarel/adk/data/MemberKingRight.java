/*
 * An icon url, a title and a content text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MemberKingRight implements Serializable{
    public String iconUrl;
    public String title;
    public String content;
}
