/*
 * One gain entry: an int amount with its time and type held as strings.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class GainLog implements Serializable {
    public int gainNum;
    public String time;
    public String type;
}
