/*
 * A type code and five id fields.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RelateData implements Serializable {

    public int cType;

    public long bbid;
    public long rId;
    public long gUId;
    public long gId;
    public long wId;
}
