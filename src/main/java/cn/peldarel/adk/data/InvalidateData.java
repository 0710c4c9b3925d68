/*
 * Holds one int flag named invalid.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class InvalidateData implements Serializable {
    public int invalid;
}
