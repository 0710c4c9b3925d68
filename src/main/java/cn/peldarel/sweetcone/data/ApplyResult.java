/*
 * A plain holder of a status code, two text fields and optional share data, with no logic.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class ApplyResult implements Serializable {
    public int status;
    public String reason;
    public String prRemind;
    public ShareData share;
}
