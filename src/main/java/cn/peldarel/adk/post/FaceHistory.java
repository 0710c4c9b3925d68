/*
 * Keeps a most-recent-first list of up to 40 face names, saved as JSON under the DbCacheManager
 * key face_count_key3. The lazily created singleton loads that list in its constructor, and
 * addFace moves a name to the front and saves. getFaceItems turns the names into at most 8
 * displayable items, resolving each first as an emoji and otherwise, for some types, as a
 * comma-separated expression record.
 */
package cn.peldarel.adk.post;

import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.EmojiManager;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.post.convert.ExpressionLoader;
import cn.peldarel.adp.lib.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

public class FaceHistory {

    private LinkedList<String> recentFaceNames = null;
    private LinkedList<BaseFaceItemData> recentFaceItems = null;
    private static FaceHistory instance = null;


    public static FaceHistory getInstance() {
        if (instance == null) {
            instance = new FaceHistory();
        }
        return instance;
    }

    private FaceHistory() {
        String json = (String) DbCacheManager.getInstance().getCache().get("face_count_key3");

        if (json != null) {
            try {

                // An unparsable JSON value is swallowed here, so the history starts empty instead
                // of failing.
                recentFaceNames = (LinkedList<String>) JsonUtil.fromJson(json,
                        new TypeToken<LinkedList<String>>() {
                        }.getType());
            } catch (Exception e) {
            }
        }

        if (recentFaceNames == null) {
            recentFaceNames = new LinkedList<String>();
        }

    }

    public void addFace(String faceName) {
        // Removing an existing copy before addFirst keeps names unique; past 40 the oldest entry
        // at the tail is dropped.
        if (recentFaceNames.contains(faceName)) {
            recentFaceNames.remove(faceName);
        }
        recentFaceNames.addFirst(faceName);
        if (recentFaceNames.size() > 40) {
            recentFaceNames.removeLast();
        }
        save();
    }


    public LinkedList<BaseFaceItemData> getFaceItems(int type) {
        recentFaceItems = new LinkedList<>();
        for (String faceName : recentFaceNames) {
            BaseFaceItemData faceItem = EmojiManager.getEmojiItem(faceName);
            if (faceItem == null && type != 0 && type != 4) {
                ExpressItemData expressItem = new ExpressItemData();
                String[] faces = faceName.split(",");
                if (faces.length > 0) expressItem.mDescript = faces[0];
                if (faces.length > 1) expressItem.mExpress = faces[1];
                if (faces.length > 2) expressItem.mPath = faces[2];


                expressItem.mResource = ExpressionLoader.getResourceId(expressItem.mDescript);
                // With no bundled drawable named by mDescript, the item is kept only if a file
                // exists at the path of mPath's URI; a malformed URI leaves file null and the name
                // is skipped.
                if (expressItem.mResource == 0) {//没有找到自带的Resource
                    File file = null;
                    try {
                        file = new File(new URI(expressItem.mPath).getPath());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (file == null || !file.exists()) {
                        continue;
                    }
                }
                faceItem = expressItem;
            }
            if (faceItem == null) continue;
            recentFaceItems.add(faceItem);
            if (recentFaceItems.size() >= 8) break;
        }

        return recentFaceItems;
    }

    public void save() {
        String json = JsonUtil.toJson(recentFaceNames);
        DbCacheManager.getInstance().getCache().put("face_count_key3", json);
    }
}
