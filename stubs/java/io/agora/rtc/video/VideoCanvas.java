/* Stand-in for Agora's VideoCanvas: the view that shows one user's video; without a renderer it
 * shows nothing. */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
