/*
 * Holds a tag's name and how many times it has been used.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class StagInfoData implements Serializable {
    public String name;
    public int usedNum;
}
