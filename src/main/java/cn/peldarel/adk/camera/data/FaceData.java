/*
 * Serializable face record that parses its text rectangle into a RectF, copies itself and sorts by
 * faceId. generateRect must run before mMatchRect is read, since nothing else here fills it. The
 * Bitmap and RectF fields are transient, so they come back null after deserialization.
 */
package cn.peldarel.adk.camera.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.peldarel.adp.lib.util.CodePointUtil;

import java.io.Serializable;

public class FaceData implements Serializable, Cloneable, Comparable<FaceData> {

    public int needPrefetch;

    public int sex;

    public String faceRect;
    public String face;

    public int faceId;

    public boolean hasDownload;

    public transient RectF mMatchRect = null;

    public int mBitmapW;
    public int mBitmapH;

    public String smallFace;

    public transient Bitmap mBitmap;


    /**
     * Reads faceRect as "x,y,w" and builds a w-by-w square at (x,y). For "10,20,50" the result is
     * (10,20,60,70), and any fourth part is ignored. Fewer than three parts give the fixed square
     * 300..580. A null faceRect leaves mMatchRect as it was.
     */
    public void generateRect(){
        if(faceRect != null){
            String[] tmp = faceRect.split(",");
            if(tmp.length >= 3){
                int x = CodePointUtil.toInt(tmp[0], 260);
                int y = CodePointUtil.toInt(tmp[1], 260);
                int w = CodePointUtil.toInt(tmp[2], 300);
                mMatchRect = new RectF(x, y, x + w, y + w);
            } else {
                mMatchRect = new RectF(300, 300, 580, 580);
            }
        }
    }

    @Override
    public FaceData clone(){
        FaceData f = new FaceData();
        f.sex = sex;
        f.face = face;
        f.faceId = faceId;
        // Only the reference is copied, so the clone and the source share one RectF.
        f.mMatchRect = mMatchRect;
        f.mBitmapW = mBitmapW;
        f.mBitmapH = mBitmapH;
        f.smallFace = smallFace;
        f.hasDownload = hasDownload;
        return f;
    }

    @Override
    public int compareTo(FaceData another) {
        // Orders faces by ascending faceId.
        return this.faceId - another.faceId;
    }
}
