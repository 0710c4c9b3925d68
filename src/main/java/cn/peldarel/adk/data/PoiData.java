/*
 * Holds a single name string.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class PoiData implements Serializable{
    public String name;

}
