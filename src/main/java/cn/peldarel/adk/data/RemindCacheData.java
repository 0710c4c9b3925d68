/*
 * Caches one remind count and converts it to and from text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RemindCacheData implements Serializable {

    private static final long serialVersionUID = 2812035192803208221L;
    public int remindNum = 0;

    /**
     * Null or non-numeric input keeps the old value, so "7" sets 7 and "x" leaves it unchanged.
     */
    public void parserString(String content) {
        if (content != null) {
            try {
                remindNum = Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Output can be read back by parserString.
     */
    @Override
    public String toString() {
        return String.valueOf(remindNum);
    }
}
