/*
 * An image view that shades everything outside a selection rectangle, draws a white border around
 * it, and can copy that area into a bitmap. onLayout recomputes the rectangle from the view size,
 * a gap resource and topOffset. onDraw paints the mask only while isSelecting is set.
 * getSelectedImage redraws the view into an offscreen canvas with the mask turned off.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import cn.peldarel.adk.R;
import cn.peldarel.adp.lib.util.BitmapUtil;

public class RectSelectImageView extends cn.peldarel.adp.widget.image.BDImageView {
	// 选中区域
	private Rect fillRect = null;
	private Paint borderPaint = null;
	private boolean isSelecting = false;
	/**
	 * This is the fraction of the vertical slack (view height minus width) placed above the
	 * selection; 0.5 centres it.
	 */
	private float topOffset = 0.5f;

	public RectSelectImageView(Context context) {
		super(context);
		initView();
	}

	public RectSelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RectSelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		fillRect = new Rect();
		borderPaint = new Paint();
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
		maskPaint = new Paint();
		maskPaint.setColor(0xFF000000);
		maskPaint.setAlpha(89);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int h = getResources().getDimensionPixelSize(R.dimen.default_gap_10);
		int w = right - left;

		fillRect.left = h;
		fillRect.right = w - h;
		// With a 400x600 view and a 20px gap, the rect is left 20, right 380, top
		// (600-400)*0.5=100 and bottom 500. It is as tall as the view is wide, while its width
		// loses the gap on each side.
		fillRect.top = (int) ((bottom - top - w) * topOffset);
		fillRect.bottom = fillRect.top + w;
	}

	private Paint maskPaint = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelecting) {
			// Four bands cover the area above, left of, right of and below fillRect, and then the
			// border is stroked over the edge.
			canvas.drawRect(0, 0, getWidth(), fillRect.top, maskPaint);
			canvas.drawRect(0, fillRect.top, fillRect.left, fillRect.bottom, maskPaint);
			canvas.drawRect(fillRect.right, fillRect.top, getWidth(), fillRect.bottom, maskPaint);
			canvas.drawRect(0, fillRect.bottom, getWidth(), getHeight(), maskPaint);
			canvas.drawRect(fillRect, borderPaint);
		}
	}

	public Bitmap getSelectedImage() {
		Bitmap image = Bitmap.createBitmap(fillRect.width(), fillRect.height(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(image);
		canvas.translate(-fillRect.left, -fillRect.top);
		// The flag is cleared while drawing so the mask and border stay out of the copy, then
		// restored; the translate maps fillRect's corner to the bitmap origin.
		boolean oldSel = isSelecting;
		isSelecting = false;
		draw(canvas);
		isSelecting = oldSel;

		return BitmapUtil.scaleToMaxSize(image, 600);
	}

	/**
	 * Returns the same Rect instance that each layout pass overwrites.
	 */
	public Rect getFillRect() {
		return fillRect;
	}

	public void setIsSelecting(boolean b) {
		isSelecting = b;
		invalidate();
	}
}
