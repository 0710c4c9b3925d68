/*
 * TextChatView unchanged. The factory uses it for other-party mType 21.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;

public class TextChatVariantView extends TextChatView {
    public TextChatVariantView(Context context) {
        super(context);
    }
}
