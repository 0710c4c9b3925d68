/*
 * A text with its link url.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MarketingContent implements Serializable{
    public String text;
    public String url;
}
