/*
 * Holds fixed numbers for one video; toString joins them for the overlay, so 640, 360, 80, 15, 400
 * gives 640x360 15fps 400kbps 80ms.
 */
package io.agora.propeller;

public class VideoInfoData {

    public final int mWidth;
    public final int mHeight;
    public final int mDelay;
    public final int mFrameRate;
    public final int mBitRate;

    public VideoInfoData(int width, int height, int delay, int frameRate, int bitRate) {
        mWidth = width;
        mHeight = height;
        mDelay = delay;
        mFrameRate = frameRate;
        mBitRate = bitRate;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight + " " + mFrameRate + "fps " + mBitRate + "kbps " + mDelay + "ms";
    }
}
