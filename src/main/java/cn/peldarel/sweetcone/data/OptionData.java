/*
 * A pair of key and value strings. toString wraps each in single quotes, so a null field prints as
 * 'null'.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class OptionData implements Serializable {
    public String optionKey;    // true or false
    public String optionValue;

    @Override
    public String toString() {
        return "OptionData{" +
                "optionKey='" + optionKey + '\'' +
                ", optionValue='" + optionValue + '\'' +
                '}';
    }
}
