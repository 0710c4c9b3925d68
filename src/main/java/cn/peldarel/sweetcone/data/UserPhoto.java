/*
 * A photo count plus a list that starts empty rather than null. photoNum is set separately and
 * need not equal the list size.
 */
package cn.peldarel.sweetcone.data;

import cn.peldarel.adk.data.PhotoWallItemData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 用户照片墙中包含的照片
 *
 */
public class UserPhoto implements Serializable {
    public int photoNum;
    public LinkedList<PhotoWallItemData> photoList = new LinkedList<PhotoWallItemData>();
}
