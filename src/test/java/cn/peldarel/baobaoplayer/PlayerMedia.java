package cn.peldarel.baobaoplayer;

import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The device's media for the player's tests: codecs and clips for Robolectric's media shadows. */
public class PlayerMedia {

    /** H.264 codecs that pass the bytes through. */
    public static void codecs() {
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("video/avc", copy);
    }

    /** A clip in the cache folder, see clip(File). */
    public static File clip(String name) {
        return clip(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    /** The file as a clip of 250000 bytes of H.264 (three upload blocks) as the media shadows read it. */
    public static File clip(File file) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat("video/avc", 480, 640), new byte[250000]);
        return file;
    }
}
