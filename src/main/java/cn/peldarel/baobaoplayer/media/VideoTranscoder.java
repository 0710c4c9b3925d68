/*
 * start runs transcode on a new thread and reports the end to the listener, which must be set
 * first because it is called without a check. transcode first calls readAudio to fill audioFormat,
 * audioData and audioSamples. It then runs the video through a decoder and an H.264 encoder,
 * copying each decoded buffer into an encoder input. drainEncoder takes the encoder's output: its
 * format adds the tracks, starts the muxer and writes all the kept sound, and its samples go to
 * the video track until the end of stream sets encoded.
 */
package cn.peldarel.baobaoplayer.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import cn.peldarel.baobaoplayer.record.EncodeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a clip ready for upload: its picture is decoded and encoded again as H.264 with the
 * recorder's settings (EncodeConfig), its sound is copied as it is, and both go into an mp4. Runs
 * on its own thread and calls the listener from there.
 */
public class VideoTranscoder {

    public interface TranscodeListener {
        void onProgress(int percent);

        void onSuccess();

        void onFailure(Exception t);
    }

    /**
     * Every dequeue waits at most 10 ms before it returns a try-again code.
     */
    protected static final long TIMEOUT_US = 10000;

    private Uri source = null;

    private File output = null;

    private TranscodeListener listener = null;

    /**
     * Only the part of the clip before this time (µs) is kept.
     */
    protected long limitUs = Long.MAX_VALUE;

    /**
     * The sound of the result, kept until the muxer starts: its format, its bytes and where each
     * sample lies in them.
     */
    protected MediaFormat audioFormat = null;
    protected final ByteArrayOutputStream audioData = new ByteArrayOutputStream();
    protected final List<MediaCodec.BufferInfo> audioSamples = new ArrayList<>();

    private MediaCodec encoder = null;
    private MediaMuxer muxer = null;
    private int videoTrack = -1;
    private boolean encoded = false;

    public void setSource(Uri uri) {
        source = uri;
    }

    public void setOutput(File file) {
        output = file;
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    /**
     * Any Exception from transcode, including IOException, goes to onFailure; both callbacks run
     * on the new thread.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transcode();
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }, "VideoTranscoder").start();
    }

    /**
     * Only the uri's path is passed on, so the uri must name a file on the device.
     */
    protected static MediaExtractor open(Uri uri) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(uri.getPath());
        return extractor;
    }

    /**
     * Selects the first track whose mime type starts with kind; -1 when there is none.
     */
    protected static int selectTrack(MediaExtractor extractor, String kind) {
        // The first match wins: with tracks [audio, video], the kind "video/" selects and returns
        // 1. Selecting the track is what lets readSampleData read from it.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(kind)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the clip's own sound up to durationUs.
     */
    protected void readAudio(long durationUs) throws IOException {
        MediaExtractor extractor = open(source);
        int track = selectTrack(extractor, "audio/");
        // A clip without sound leaves audioFormat null and audioSamples empty, and the muxer then
        // gets only a video track.
        if (track >= 0) {
            audioFormat = extractor.getTrackFormat(track);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            int size;
            // Stops at the end of the track or at the first sample after durationUs; a sample at
            // exactly durationUs is kept.
            while ((size = extractor.readSampleData(buffer, 0)) >= 0
                    && extractor.getSampleTime() <= durationUs) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Each sample's offset is the size of audioData before its bytes are written, so
                // offsets rise in step with the stream.
                info.set(audioData.size(), size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                audioData.write(buffer.array(), 0, size);
                audioSamples.add(info);
                buffer.clear();
                extractor.advance();
            }
        }
        extractor.release();
    }

    private void transcode() throws IOException {
        MediaExtractor extractor = open(source);
        MediaFormat inFormat = extractor.getTrackFormat(selectTrack(extractor, "video/"));
        // A 45 s clip with limitUs at 30,000,000 gives 30,000,000. With no limit and no duration
        // in the format, the value stays Long.MAX_VALUE and no progress is reported.
        long durationUs = Math.min(limitUs, inFormat.containsKey(MediaFormat.KEY_DURATION)
                ? inFormat.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE);
        // The sound must be ready before the loop, because drainEncoder writes all of it as soon
        // as the encoder's format starts the muxer.
        readAudio(durationUs);

        EncodeConfig config = new EncodeConfig();
        // The output keeps the source's size, and the decoder's raw output is copied byte for byte
        // into the encoder, so both must use the same frame layout.
        MediaFormat outFormat = MediaFormat.createVideoFormat("video/avc",
                inFormat.getInteger(MediaFormat.KEY_WIDTH), inFormat.getInteger(MediaFormat.KEY_HEIGHT));
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inFormat, null, null, 0);
        decoder.start();
        encoder = MediaCodec.createEncoderByType("video/avc");
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoded = false;
            while (!encoded) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        long time = extractor.getSampleTime();
                        // Input ends at the end of the track or at the first sample after
                        // durationUs; that sample is dropped and an empty end-of-stream buffer
                        // goes in its place.
                        inputDone = size < 0 || time > durationUs;
                        decoder.queueInputBuffer(in, 0, inputDone ? 0 : size, inputDone ? 0 : time,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                // After the decoder's end of stream, only the encoder is drained.
                int out = decoded ? -1 : decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    decoded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    int in;
                    // Waits for a free encoder input, draining encoder output meanwhile so the
                    // encoder can free one.
                    while ((in = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                        drainEncoder();
                    }
                    int size = copy(decoder.getOutputBuffer(out), info, encoder.getInputBuffer(in));
                    encoder.queueInputBuffer(in, 0, size, info.presentationTimeUs,
                            decoded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    decoder.releaseOutputBuffer(out, false);
                    if (durationUs != Long.MAX_VALUE) {
                        // The multiply is done in long arithmetic before the cast, so 15,000,000
                        // µs of 30,000,000 gives 1,500,000,000 / 30,000,000 = 50.
                        listener.onProgress((int) (info.presentationTimeUs * 100 / durationUs));
                    }
                }
                drainEncoder();
            }
            // Reached only after the end of stream; on an exception, the finally block releases
            // everything without stopping the muxer.
            muxer.stop();
        } finally {
            muxer.release();
            decoder.release();
            encoder.release();
            extractor.release();
        }
    }

    /**
     * Copies what fits of a codec output into a codec input; returns the bytes copied.
     */
    protected static int copy(ByteBuffer from, MediaCodec.BufferInfo info, ByteBuffer to) {
        // For example, 6000 bytes of output with 4096 free gives 4096; the copy also moves the
        // position and limit of from.
        int size = Math.min(info.size, to.remaining());
        if (size > 0) {
            from.position(info.offset);
            from.limit(info.offset + size);
            to.put(from);
        }
        return size;
    }

    /**
     * Takes one output of the encoder: its format starts the muxer with both tracks and writes the
     * kept sound, a sample goes to the video track.
     */
    private void drainEncoder() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Tracks must be added before start; the video track comes first, and the audio track
            // is added only when a format was kept.
            videoTrack = muxer.addTrack(encoder.getOutputFormat());
            int audioTrack = audioFormat == null ? -1 : muxer.addTrack(audioFormat);
            muxer.start();
            // One wrapped array holds all the kept sound, and each sample's offset and size pick
            // out its bytes.
            ByteBuffer audio = ByteBuffer.wrap(audioData.toByteArray());
            for (MediaCodec.BufferInfo sample : audioSamples) {
                muxer.writeSampleData(audioTrack, audio, sample);
            }
        } else if (out >= 0) {
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                // Codec config and empty buffers are not written; the format given to addTrack
                // carries the config.
                muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(out), info);
            }
            encoder.releaseOutputBuffer(out, false);
            // The end-of-stream flag ends transcode's loop, even when it arrives on an empty
            // buffer.
            encoded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
    }
}
