/*
 * Serializable holder of a url and title plus a second text and url pair.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class WebViewData implements Serializable {

    public String url;

    public String title;

    public String rightText;

    public String rightUrl;

}
