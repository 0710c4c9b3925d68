package cn.peldarel.baobaoplayer.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

/**
 * Stand-in for the camera preview and its GL renderer, which are not rebuilt: it shows a plain
 * colour for the camera in use and, while recording, draws that colour as the frames on the
 * encoder's input surface.
 */
public class RecordView extends View {

    private static final int BACK_COLOR = Color.DKGRAY;

    private static final int FRONT_COLOR = 0xFF1F3A5F;

    private boolean front = false;

    private Surface surface = null;

    private int frameMs = 0;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACK_COLOR);
    }

    public void switchCamera() {
        front = !front;
        setBackgroundColor(front ? FRONT_COLOR : BACK_COLOR);
    }

    public void startRecord(Surface surface, int frameRate) {
        this.surface = surface;
        frameMs = 1000 / frameRate;
        post(drawFrame);
    }

    public void stopRecord() {
        surface = null;
        removeCallbacks(drawFrame);
    }

    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            if (surface == null) {
                return;
            }
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(front ? FRONT_COLOR : BACK_COLOR);
            surface.unlockCanvasAndPost(canvas);
            postDelayed(this, frameMs);
        }
    };
}
