package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose left drawable and text are drawn together in the middle of the view.
 */
public class DrawableCenterText extends TextView {

    public DrawableCenterText(Context context) {
        this(context, null);
    }

    public DrawableCenterText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableCenterText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Laid out from the left; onDraw moves drawable and text to the middle together.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerOffset(this), 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * How far the left drawable and the text must move right to sit centred, given that they are
     * laid out from the left (gravity left).
     */
    static float centerOffset(TextView view) {
        Drawable left = view.getCompoundDrawables()[0];
        if (left == null) {
            return 0;
        }
        float contentWidth = view.getPaint().measureText(view.getText().toString())
                + left.getIntrinsicWidth() + view.getCompoundDrawablePadding();
        float free = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - contentWidth;
        return Math.max(0, free / 2);
    }
}
