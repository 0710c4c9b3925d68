/*
 * An image view that makes its height equal to its measured width and carries one item of type T,
 * which is set and read through setData and getData.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WhisperImageView<T> extends BBImageView {
    private T data;
    
    public WhisperImageView(Context context) {
        super(context);
    }

    public WhisperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhisperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The height is replaced by the width after the parent's measurement, ignoring the height
        // spec; for example, a 300px-wide view becomes 300x300.
        setMeasuredDimension(width, (int) (width * 1.0f));
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
