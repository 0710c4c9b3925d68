/*
 * Holds a single url string.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LiveUrlData implements Serializable {
    public String url;
}
