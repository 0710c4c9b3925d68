/*
 * Photo URL and its index in the wall, held in private fields behind getters and setters.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class PhotoWallItemData implements Serializable {
    private String photoUrl;
    private int photoIndex;

    public PhotoWallItemData() {
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public int getPhotoIndex() {
        return this.photoIndex;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }
}
