/*
 * Outlines text by drawing it twice per frame: first as a stroke in strokeColor, then filled in
 * innerColor on top. Stroke width and both colours are read from the StrokeTextView styleable,
 * with dimension and colour resources as fallbacks, but only by the two-argument constructor; the
 * other constructors leave them at zero.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import cn.peldarel.adk.R;

public class StrokeTextView extends TextView {
    private float strokeWidth;

    public int strokeColor;
    public int innerColor;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs!=null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeWidth = array.getDimension(R.styleable.StrokeTextView_stroke_width, getResources().getDimension(R.dimen.stroke_width));
            strokeColor = array.getColor(R.styleable.StrokeTextView_stroke_color, getResources().getColor(R.color.black));
            innerColor = array.getColor(R.styleable.StrokeTextView_inner_color, getResources().getColor(R.color.white));
            array.recycle();
        }
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Swapping the text colour between the two super.onDraw calls changes what TextView paints
        // with. The fill is drawn last, so it covers the inner half of the stroke.
        setTextColor(strokeColor);
        super.onDraw(canvas);
        setTextColor(innerColor);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // TextView still processes the touch, but returning false reports it as unconsumed, so
        // parent views can handle it.
        super.onTouchEvent(event);
        return false;
    }

}
