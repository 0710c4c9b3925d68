/* Stand-in for Xiaomi push's MiPushMessage: one pushed message. */
package com.xiaomi.mipush.sdk;

/**
 * Holds one pushed message's content and pass-through flag.
 */
public class MiPushMessage {
    private final String content;
    private final int passThrough;

    MiPushMessage(String content, int passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public int getPassThrough() {
        return passThrough;
    }
}
