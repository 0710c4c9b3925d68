/*
 * Draws count light-grey dots, each as tall as the view, centred as a row. A dark-grey dot is then
 * drawn at position, which may fall between two dots.
 */
package cn.peldarel.adp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of page dots; the dot at position (fractional while a pager scrolls) is highlighted. */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float position;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setPosition(float position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCount gives a positive count.
        if (count <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        // Dot centres are 4 radii apart, leaving a gap of 2 radii. For width 200, height 10 and
        // count 3: radius 5, step 20, start (200-40)/2=80, so dots sit at 80, 100 and 120.
        // Position 1.5 puts the dark dot at 110.
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(start + position * step, radius, radius, paint);
    }
}
