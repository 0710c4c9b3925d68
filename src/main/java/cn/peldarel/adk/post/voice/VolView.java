/*
 * Draws the image clipped from the top so only a bottom band shows, as a volume meter. setVol
 * folds each reading into a running average and redraws. onDraw maps that average onto eleven
 * equal height steps.
 */
package cn.peldarel.adk.post.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VolView extends ImageView {

    //取每次音量的1/10与上次累积值的9/10相加。
    private int smoothedVolume = 0;

    private Rect clipRect = new Rect();

    public VolView(Context context) {
        super(context);
    }

    public VolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVol(int vol) {
        // The int cast truncates, so the average creeps toward the input: from 0, a steady 50
        // gives 5, then 9, then 13.
        smoothedVolume = (int) (0.1f * vol + 0.9f * smoothedVolume);
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        clipRect.left = 0;
        clipRect.right = width;
        clipRect.bottom = getHeight();
        // 60 or more fills all 11 steps; 30 gives 5 steps (5.5 truncated), so the bottom 5/11 of
        // the height is drawn. At least one step always shows.
        int n = (int) (smoothedVolume * 11 / 60f);
        n = (n < 1) ? 1 : n;
        n = (n <= 11) ? n : 11;
        clipRect.top = height - n * height / 11;
        canvas.clipRect(clipRect);
        super.onDraw(canvas);
    }
}
