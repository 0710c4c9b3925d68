/* Stand-in for the old WeChat SDK's WXWebpageObject: a link share. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
