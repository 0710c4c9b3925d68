/*
 * One share payload: text, picture URL or file path, link, and a type that defaults to 1.
 */
package cn.peldarel.adk.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareItem implements Serializable {
    public String text;
    public String picUrl;
    /**
     * Transient, so it is null after deserialization.
     */
    public transient Bitmap bm;
    public int type = 1;
    public String filepath;
    public String link;
}
