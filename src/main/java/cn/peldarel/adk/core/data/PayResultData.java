/*
 * A serializable pay result holding a share URL and the item's name.
 */
package cn.peldarel.adk.core.data;

import java.io.Serializable;

public class PayResultData implements Serializable {
    public String tgShareUrl;
    public String itemName;
}
