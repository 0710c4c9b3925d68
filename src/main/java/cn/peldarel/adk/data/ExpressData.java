/*
 * Serializable expression pack that lazily builds its item list by probing drawable resources
 * named after mTag.
 */
package cn.peldarel.adk.data;

import android.content.res.Resources;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressData implements Serializable {
    public String mTag;
    public LinkedList<BaseFaceItemData> mItems;

    public ExpressData() {

    }

    /**
     * Probes numbered names until getIdentifier returns 0: tag "a" gives "a_01_kb", then
     * "a_02_kb", with descriptions "a_01" and "a_02". Numbering must be contiguous, since the
     * first gap ends the list. The list is built once and then cached.
     */
    public LinkedList<BaseFaceItemData> getItems() {
        if (mItems == null) {
            mItems = new LinkedList<BaseFaceItemData>();
            Resources res = BaseApplication.getContext().getResources();
            String packageName = BaseApplication.getContext().getPackageName();
            int i =0;
            int kbResId = 0;
            String descript = null;
            do {
                i++;
                descript = mTag + String.format("_%1$,02d", i);
                String kbResIdStr = (mTag + String.format("_%1$,02d_kb", i));
                kbResId = res.getIdentifier(kbResIdStr, "drawable", packageName);
                ExpressItemData item = new ExpressItemData();
                item.mResource = kbResId;
                item.mDescript = descript;
                item.mExpress = this.mTag;
                // The failing probe that ends the loop still builds an item, but that item is not
                // added.
                if (kbResId > 0) {
                    mItems.add(item);
                }
            } while (kbResId > 0);
        }
        return mItems;
    }
}
