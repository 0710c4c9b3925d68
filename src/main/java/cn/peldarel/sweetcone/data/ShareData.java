/*
 * Holds a url string and a ShareDesc of per-target texts, with no logic.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class ShareData implements Serializable {
    public String url;
    public ShareDesc shareDesc;
}
