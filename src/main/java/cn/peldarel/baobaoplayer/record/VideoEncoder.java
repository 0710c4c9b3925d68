/*
 * Wraps an H.264 MediaCodec that takes its frames from an input Surface, with an EncoderPump built
 * around the codec and an optional EncoderSink passed to it. Callers configure first, fetch the
 * surface, then start. Restart tears down the pump and codec and rebuilds them from the stored
 * config.
 */
package cn.peldarel.baobaoplayer.record;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

@SuppressLint({"InlinedApi", "NewApi"})
public class VideoEncoder {

    private MediaCodec codec = null;
	private MediaFormat format = null;
	private EncodeConfig config = null;
	private Surface inputSurface = null;
	private EncoderPump pump = null;
	private EncoderSink sink = null;

	// Returns 0 on success, 11 for IOException, 12 for IllegalStateException and 13 for anything
	// else; the specific catches must stay ahead of the Exception catch.
	public int configure(EncodeConfig config) {
		try {
			this.config = config;

			codec = MediaCodec.createEncoderByType("video/avc");
			format = MediaFormat.createVideoFormat("video/avc",
					this.config.width, this.config.height);
			format.setInteger(MediaFormat.KEY_BIT_RATE, this.config.bitRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, this.config.frameRate);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

			codec.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			// The input surface can only be created after configure and before the codec starts.
			inputSurface = codec.createInputSurface();
			pump = new EncoderPump(codec);
		} catch (IOException e) {
			e.printStackTrace();
			return 11;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return 12;
		} catch (Exception e) {
			e.printStackTrace();
			return 13;
		}

		return 0;
	}

	public Surface getInputSurface() {
		return inputSurface;
	}

	public int start() {
		if (codec != null) {
			codec.start();
			if (pump != null) {
				pump.start();
			}
		}
		return 0;
	}

	// Nulls the codec after signalling, so a second call does nothing.
	public int signalEndOfStream() {
		if (null != this.codec) {
			try {
				this.codec.signalEndOfInputStream();
				this.codec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void setSink(EncoderSink sink) {
		this.sink = sink;
		if (pump != null) {
			pump.setSink(sink);
		}
	}

	/**
	 * 释放当前编码器，按原配置重新创建并启动
	 */
	public void restart() {
		if (pump != null) {
			pump.stop();
			pump = null;
		}
		if (codec != null) {
			codec.stop();
			codec.release();
			codec = null;
		}
		// configure creates a fresh pump, so the saved sink is reattached to it before starting;
		// on failure the pump stays null and nothing starts.
		if (configure(config) != 0) {
			return;
		}
		pump.setSink(sink);
		start();
	}

}
