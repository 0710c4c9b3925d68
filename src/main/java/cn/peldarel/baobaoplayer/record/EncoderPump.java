package cn.peldarel.baobaoplayer.record;

import android.media.MediaCodec;

/**
 * Drains an encoder on its own thread into its EncoderSink. At the end of stream it releases the
 * codec and closes the sink; stop() only ends the thread (VideoEncoder.restart goes on with the
 * same sink).
 */
public class EncoderPump implements Runnable {

    private final MediaCodec codec;

    private volatile EncoderSink sink = null;

    private volatile boolean running = false;

    private Thread thread = null;

    public EncoderPump(MediaCodec codec) {
        this.codec = codec;
    }

    public void setSink(EncoderSink sink) {
        this.sink = sink;
    }

    public void start() {
        running = true;
        thread = new Thread(this, "EncoderPump");
        thread.start();
    }

    public void stop() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long idleSince = 0;
        while (running) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                sink.onFormat(codec.getOutputFormat());
            } else if (index >= 0) {
                idleSince = 0;
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    sink.onSample(codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (sink.ending) {
                // Some encoders never send the end of stream for a surface input.
                if (idleSince == 0) {
                    idleSince = System.nanoTime();
                } else if (System.nanoTime() - idleSince > 1000000000L) {
                    break;
                }
            }
        }
        if (running) {
            codec.stop();
            codec.release();
            sink.onEnd();
        }
    }
}
