/*
 * Serializable certification status with an info string.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class CertInfo implements Serializable {

    public int certStatus;
    public String aliInfoStr;


}
