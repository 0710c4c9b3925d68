/*
 * SelfTextChatView unchanged. The factory uses it for self-sent mType 21.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;

public class SelfTextChatVariantView extends SelfTextChatView {
    public SelfTextChatVariantView(Context context) {
        super(context);
    }
}
