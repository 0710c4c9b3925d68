/*
 * Face item that adds a Unicode code point, mChar, which getString turns into text.
 */
package cn.peldarel.adk.emoji.data;

import java.nio.charset.Charset;

public class EmojiItemData extends BaseFaceItemData {
    public int mChar;
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public EmojiItemData() {
    }

    /**
     * Converts the stored code point to a string.
     */
    public String getString() {
        // Code points above U+FFFF become a surrogate pair, so the string can be two chars long.
        char[] chars = Character.toChars(mChar);
        return new String(chars);
    }
}
