/*
 * A chat item holding a plain string; its sort key and comparison both return 0, so it ranks equal
 * to every other item.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * 普通字符串
 */
public class StringChatData extends BaseChatData implements Serializable, Comparable<BaseChatData> {
    public String mString;

    @Override
    public long getSortKey() {
        return 0;
    }

    @Override
    public int compareTo(BaseChatData data) {
        return 0;
    }
}
