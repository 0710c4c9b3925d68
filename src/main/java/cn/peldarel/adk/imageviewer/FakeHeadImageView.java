package cn.peldarel.adk.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.peldarel.baobao.common.BooleanCallback;

/**
 * A picture with a fake head over its middle that hides the face; tapping the picture shows or
 * hides the head. The result is the picture as shown, head included.
 */
public class FakeHeadImageView extends ImageView {
    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fakeHeadVisible = true;
    private BooleanCallback stateListener;

    public FakeHeadImageView(Context context) {
        this(context, null);
    }

    public FakeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headPaint.setColor(Color.rgb(255, 204, 128));
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFakeHeadVisable(!fakeHeadVisible);
                if (stateListener != null) {
                    stateListener.onResult(fakeHeadVisible);
                }
            }
        });
    }

    public void setOnStateChangedListener(BooleanCallback listener) {
        this.stateListener = listener;
    }

    public boolean isFakeHeadVisible() {
        return fakeHeadVisible;
    }

    public void setFakeHeadVisable(boolean visible) {
        fakeHeadVisible = visible;
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fakeHeadVisible) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 4f, headPaint);
        }
    }

    /**
     * The view's content drawn into a new bitmap; null before it is laid out.
     */
    public Bitmap getResultDrawable() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        return result;
    }
}
