/*
 * Serializable base for face items, holding one drawable resource id in mResource.
 */
package cn.peldarel.adk.emoji.data;

import java.io.Serializable;

public class BaseFaceItemData implements Serializable {

    public int mResource;
}
