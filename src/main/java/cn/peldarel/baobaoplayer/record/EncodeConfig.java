/*
 * Video encoder settings: static defaults, plus per-instance size, frame rate, bit rate and
 * key-frame interval.
 */
package cn.peldarel.baobaoplayer.record;

public class EncodeConfig {
	public static String errorCodecName = "ENCODE_NAME_ERROR";
	
	public static String encoderName = "OMX.google.h264.encoder";

    public static int defaultWidth = 480;
	public static int defaultHeight = 640;
	public static int defaultFrameRate = 24;
    public static int defaultBitRate = 1228800;
	public static int defaultFlags = 0;

	public static int flags = defaultFlags;

	/**
	 * Instance fields copy the static defaults when each object is built, so changing a default
	 * later affects only configs created afterwards.
	 */
	public int width = defaultWidth;
	public int height = defaultHeight;
	public int frameRate = defaultFrameRate;
    public int bitRate = defaultBitRate;
    public int iFrameInterval = 5;

}
