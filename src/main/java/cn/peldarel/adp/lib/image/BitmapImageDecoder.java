/*
 * Subclasses the image loader's BaseImageDecoder, only passing through whether decoding should log
 * its steps.
 */
package cn.peldarel.adp.lib.image;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** The image loader's bitmap decoder. */
public class BitmapImageDecoder extends BaseImageDecoder {

    public BitmapImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
