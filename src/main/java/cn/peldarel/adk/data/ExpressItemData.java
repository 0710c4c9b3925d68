package cn.peldarel.adk.data;

import cn.peldarel.adk.emoji.data.BaseFaceItemData;

/**
 * A sticker: its description, the pack (express) it belongs to, and the file it is drawn from
 * when it has no bundled drawable (mResource 0).
 */
public class ExpressItemData extends BaseFaceItemData {
    public String mDescript;
    public String mExpress;
    public String mPath;
}
