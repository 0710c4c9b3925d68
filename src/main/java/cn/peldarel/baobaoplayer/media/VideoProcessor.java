/*
 * Adapts VideoTranscoder for the edit screen: the setters forward the clip and the output file to
 * the base, and the listener is wrapped so the base's callbacks reach a ProcessListener. The
 * base's transcode calls readAudio before its video loop. When music is set, this override decodes
 * the music and encodes it again, filling audioFormat, audioData and audioSamples, which the
 * base's drainEncoder then writes to the muxer.
 */
package cn.peldarel.baobaoplayer.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import cn.peldarel.baobaoplayer.filter.base.gl.MagicFilter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The edit screen's export: the clip's first 30 seconds, with the chosen music as its sound
 * (decoded and encoded again as AAC, cut to the clip's length), into an mp4. The filter is a GL
 * program and the GL renderer is not rebuilt (see MagicFilter), so the picture comes out as it
 * went in.
 */
public class VideoProcessor extends VideoTranscoder {

    public interface ProcessListener {
        void onProgress(int percent);

        void onComplete();

        void onError(Exception e);
    }

    private AssetFileDescriptor musicAsset = null;

    private Uri musicUri = null;

    public VideoProcessor() {
        // 30 × 1000 × 1000 = 30,000,000 µs, which is 30 s; the base keeps the smaller of this and
        // the clip's duration.
        limitUs = 30 * 1000 * 1000L;
    }

    public void setVideoUri(Uri uri) {
        setSource(uri);
    }

    public void setOutputFile(File file) {
        setOutput(file);
    }

    public void setMusicAsset(AssetFileDescriptor afd) {
        musicAsset = afd;
    }

    public void setMusicUri(Uri uri) {
        musicUri = uri;
    }

    public void setFilter(MagicFilter filter) {
    }

    public void setListener(final ProcessListener listener) {
        // The callbacks run on the transcoder's thread; onSuccess maps to onComplete and onFailure
        // to onError.
        setListener(new TranscodeListener() {
            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onSuccess() {
                listener.onComplete();
            }

            @Override
            public void onFailure(Exception t) {
                listener.onError(t);
            }
        });
    }

    @Override
    protected void readAudio(long durationUs) throws IOException {
        // Without music, the clip's own sound is copied as it is.
        if (musicAsset == null && musicUri == null) {
            super.readAudio(durationUs);
            return;
        }
        MediaExtractor extractor;
        // The asset wins when both are set; its start offset and length pick its part of the file
        // descriptor.
        if (musicAsset != null) {
            extractor = new MediaExtractor();
            extractor.setDataSource(musicAsset.getFileDescriptor(), musicAsset.getStartOffset(),
                    musicAsset.getLength());
        } else {
            extractor = open(musicUri);
        }
        MediaFormat inFormat = extractor.getTrackFormat(selectTrack(extractor, "audio/"));
        int rate = inFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = inFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // The encoder keeps the music's sample rate and channel count, so only the codec changes.
        MediaFormat outFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels);
        outFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inFormat, null, null, 0);
        decoder.start();
        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean ended = false;
            long frames = 0;
            // Each pass takes at most one encoder output, feeds one music sample to the decoder
            // and moves one decoded buffer into the encoder. The loop ends only when drainAudio
            // sees the encoder's end of stream.
            while (!drainAudio(encoder)) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        // A negative size means the music has no more samples, so an empty buffer
                        // flagged end of stream is queued instead.
                        inputDone = size < 0;
                        decoder.queueInputBuffer(in, 0, inputDone ? 0 : size, extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                // Once the end has been queued to the encoder, decoder output is no longer read
                // and the passes only drain the encoder.
                int out = ended ? -1 : decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out < 0) {
                    continue;
                }
                // The music's 16-bit samples are timed by their count, from 0, and stop at the
                // clip's end or the music's.
                ByteBuffer pcm = decoder.getOutputBuffer(out);
                int offset = info.offset;
                int left = info.size;
                while (true) {
                    // Frames count samples per channel; at 44100 Hz, for example, 44100 frames
                    // give a timeUs of 1,000,000.
                    long timeUs = frames * 1000000L / rate;
                    // Ends when this sample would start at or after the clip's end, or when this
                    // buffer is used up and was the decoder's last.
                    ended = timeUs >= durationUs
                            || (left == 0 && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
                    // The buffer is used up but the sound goes on, so release it and wait for the
                    // next decoder output.
                    if (left == 0 && !ended) {
                        break;
                    }
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in < 0) {
                        // No encoder input is free, so taking one encoder output may free one, and
                        // then the step is retried.
                        drainAudio(encoder);
                        continue;
                    }
                    // Reset to what is left, so copy starts at the first byte not yet sent; when
                    // the encoder input is smaller, the rest goes in a later pass of this inner
                    // loop.
                    info.offset = offset;
                    info.size = left;
                    int size = ended ? 0 : copy(pcm, info, encoder.getInputBuffer(in));
                    encoder.queueInputBuffer(in, 0, size, timeUs,
                            ended ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (ended) {
                        break;
                    }
                    offset += size;
                    left -= size;
                    // Each 16-bit sample takes two bytes, so 4096 bytes of stereo add 4096 / (2 ×
                    // 2) = 1024 frames.
                    frames += size / (2 * channels);
                }
                decoder.releaseOutputBuffer(out, false);
            }
        } finally {
            decoder.release();
            encoder.release();
            extractor.release();
        }
    }

    /**
     * Takes one output of the AAC encoder into the kept sound; true at its end of stream.
     */
    private boolean drainAudio(MediaCodec encoder) {
        // A new BufferInfo is made on each call because it is stored in audioSamples, and a shared
        // one would change samples already kept.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            audioFormat = encoder.getOutputFormat();
        } else if (out >= 0) {
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                ByteBuffer data = encoder.getOutputBuffer(out);
                data.position(info.offset);
                byte[] bytes = new byte[info.size];
                data.get(bytes);
                // Rewritten to the place where these bytes start in audioData, which drainEncoder
                // later reads through one wrapped array.
                info.offset = audioData.size();
                audioData.write(bytes, 0, bytes.length);
                audioSamples.add(info);
            }
            encoder.releaseOutputBuffer(out, false);
            return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
        return false;
    }
}
