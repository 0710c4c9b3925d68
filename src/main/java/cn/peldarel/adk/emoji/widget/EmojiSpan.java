/*
 * Loads the drawable named by resourceId once and sizes it to size by size pixels. getSize reports
 * that width and sets font metrics to a band of the drawable's height, centred a quarter of the
 * font height above the baseline. draw shifts the canvas so the image's bottom sits verticalOffset
 * pixels above the line bottom, or further up by the descent when baseline-aligned.
 */
package cn.peldarel.adk.emoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Span that draws an emoji drawable at a fixed square size.
 */
public class EmojiSpan extends DynamicDrawableSpan {
    /**
     * Side length in pixels, used for both width and height of the drawable bounds.
     */
    private final int size;
    private final Context context;
    private final int resourceId;
    private Drawable drawable;
    /**
     * Pixels subtracted from the line bottom in draw; the text views pass their line spacing extra
     * here.
     */
    private int verticalOffset = 0;

    public EmojiSpan(Context context, int resourceId, int size, int verticalOffset) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public Drawable getDrawable() {
    	// Cached after the first load; if loading throws, drawable stays null and later calls try
    	// again.
    	if (drawable == null){
	        try {
	            drawable=context.getResources().getDrawable(resourceId);
	            int width = size;
	            int height = width;
	            if (drawable != null) {
	                drawable.setBounds(0, 0, width, height);
	            }
	        } catch (Exception e) {
	        }
    	}

        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();

        if (d != null) {
            Rect rect = d.getBounds();
            if (fontMetricsInt != null) {

                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Example: drawable 40 px and font height 32 px give top -28 and bottom 12, so the
                // 40 px band is centred 8 px above the baseline.
                int top = -drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 - fontHeight / 4;

                fontMetricsInt.ascent = top;
                fontMetricsInt.top = top;
                fontMetricsInt.bottom = bottom;
                fontMetricsInt.descent = bottom;
            }

            // Bounds start at 0, so right equals size and is the span's advance width; with no
            // drawable the span takes no width.
            return rect.right;
        }

        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // save and restore keep the translate from affecting later drawing on the same canvas.
        canvas.save();
        // Example: bottom 100, verticalOffset 4 and size 40 give transY 56, so the image covers 56
        // to 96.
        int transY = bottom - verticalOffset - drawable.getBounds().bottom;
        // Baseline alignment lifts the image further by the paint's descent.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
