/*
 * Abstract serializable base that orders chat items by getSortKey, largest key first.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public abstract class BaseChatData implements Serializable, Comparable<BaseChatData>{

    public long getSortKey(){
        return 0;
    }

    @Override
    public int compareTo(BaseChatData another) {
        // Reversed comparison: keys 5 and 3 give -1, so 5 sorts ahead of 3.
        return this.getSortKey() < another.getSortKey() ? 1 : (this.getSortKey() > another.getSortKey() ? -1 : 0);
    }
}
