/*
 * Holds a set of detected face landmark points plus a sex value, and derives the face's roll angle
 * from four of those points. getDegree reads the eye-center and mouth-corner entries of mFacePoint
 * by the fixed indices below, so the array must hold at least 33 points.
 */
package cn.peldarel.adk.camera.data;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.Serializable;

public class DetectFaceData implements Serializable {


    public static final int MG_LEFT_EYE_CENTER = 13;
    public static final int MG_RIGHT_EYE_CENTER = 32;
    public static final int MG_MOUTH_LEFT_CORNER = 20;
    public static final int MG_MOUTH_RIGHT_CORNER = 23;

    public Point[] mFacePoint;
    public int mSex;

    /**
     * Builds the vector from the mouth midpoint to the eye midpoint, then adds 90 so an upright
     * face gives 0. With y growing downward, eyes straight above the mouth give atan2(-d, 0) =
     * -90, so the result is 0; eyes straight to the right give 0 + 90 = 90.
     */
    public float getDegree() {

        Point leftEyeCenter = mFacePoint[MG_LEFT_EYE_CENTER]; // 左眼
        Point rightEyeCenter = mFacePoint[MG_RIGHT_EYE_CENTER]; // 右眼
        // 两眼中心
        Point eyeCenter = new Point((leftEyeCenter.x + rightEyeCenter.x) / 2, (leftEyeCenter.y + rightEyeCenter.y) / 2);

        Point leftMouthCenter = mFacePoint[MG_MOUTH_LEFT_CORNER]; // 左嘴角
        Point rightMouthCenter = mFacePoint[MG_MOUTH_RIGHT_CORNER]; // 右嘴角
        Point mouthCenter = new Point((leftMouthCenter.x + rightMouthCenter.x) / 2, (leftMouthCenter.y + rightMouthCenter.y) / 2);

        // 由嘴角中心指向两眼中心的角度
        return (float) Math.toDegrees(Math.atan2(eyeCenter.y - mouthCenter.y, eyeCenter.x - mouthCenter.x)) + 90;
    }

    public Rect getFaceRect(Matrix matrix) {
        return null;
    }
}
