/* Stand-in for the old WeChat SDK's WXMediaMessage: the content of a share. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
