package cn.peldarel.baobaoplayer.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes what an encoder puts out into an mp4 file: the track is added and the muxer started when
 * the encoder reports its format, the samples follow, and the file is closed at the end.
 */
public class EncoderSink {

    private final MediaMuxer muxer;

    private int track = -1;

    private Runnable endAction = null;

    /**
     * Set by end(): the pump then stops at the end of stream, or after a second without output.
     */
    volatile boolean ending = false;

    public EncoderSink(File file) throws IOException {
        muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void onFormat(MediaFormat format) {
        track = muxer.addTrack(format);
        muxer.start();
    }

    void onSample(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (track >= 0) {
            muxer.writeSampleData(track, data, info);
        }
    }

    void onEnd() {
        try {
            if (track >= 0) {
                muxer.stop();
            }
        } catch (IllegalStateException e) {
            // a muxer that got no sample refuses to stop; the file stays empty
            e.printStackTrace();
        }
        muxer.release();
        if (endAction != null) {
            endAction.run();
        }
    }

    /**
     * Call before signalling the end of stream; action runs on the pump's thread once the file is
     * closed.
     */
    public void end(Runnable action) {
        endAction = action;
        ending = true;
    }
}
