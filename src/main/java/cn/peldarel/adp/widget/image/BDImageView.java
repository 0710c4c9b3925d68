/*
 * Extends a rounded-corner image view with a corner radius, a solid fill color and a fixed
 * height-to-width ratio, all read from XML attributes. The constructor reads the attributes once.
 * updateCornerRadius then picks which corners get the radius from the drawDown and drawUp flags.
 * setImageID caches an id and pulls a bitmap from the getImage hook, while the image setters keep
 * hasImage in step with what was last shown. When a ratio is set, onMeasure derives the height
 * from the measured width.
 */
package cn.peldarel.adp.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.peldarel.adp.R;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

public class BDImageView extends RoundedImageView {
    private String imageId = null;
    private boolean isLoaded = false;
    /**
     * True when the last setImageBitmap got a non-null bitmap, or the last setImageResource got a
     * non-zero id.
     */
    private boolean hasImage;
    private boolean drawDown=false;
    private boolean drawUp=false;
    /**
     * Zero means no fill color; any other value replaces the image with a ColorDrawable
     * background.
     */
    private int drawColor=0;
    /**
     * Height-to-width factor applied in onMeasure; 0 leaves measuring to the superclass.
     */
    private float ratio=0;

    protected int radius;

    /**
     * drawDown wins over drawUp: with drawDown only the two bottom corners are rounded, with
     * drawUp only the top two, otherwise all four. Argument order is top-left, top-right,
     * bottom-left, bottom-right.
     */
    private void updateCornerRadius(){
        if(drawDown){
            setCornerRadius(0,0,radius,radius);
        }else if(drawUp){
            setCornerRadius(radius,radius,0,0);
        }else{
            setCornerRadius(radius,radius,radius,radius);
        }
    }

    public void setDrawDown(boolean drawDown) {
        this.drawDown = drawDown;
        updateCornerRadius();
    }

    public void setDrawUp(boolean drawUp) {
        this.drawUp = drawUp;
        updateCornerRadius();
    }

    public BDImageView(Context context) {
        this(context, null, 0);
    }

    public BDImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public BDImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /**
     * Reads radius, drawColor and ratio from the BDImageView styleable, each defaulting to 0, and
     * recycles the TypedArray before applying them.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BDImageView);
            if (null != typedArray) {
                radius = typedArray.getDimensionPixelSize(R.styleable.BDImageView_radius, 0);
                drawColor=typedArray.getColor(R.styleable.BDImageView_drawColor,0);
                ratio=typedArray.getFloat(R.styleable.BDImageView_ratio,0);
                typedArray.recycle();
                updateCornerRadius();
                // A non-zero color clears the image first so it does not cover the color
                // background.
                if(drawColor!=0) {
                    setImageResource(0);
                    setBackground(new ColorDrawable(drawColor));
                }
            }
        }

    }

    /**
     * Rounds all four corners whatever drawDown or drawUp say, until one of those setters runs
     * updateCornerRadius again.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        super.setCornerRadius(radius);
    }

    @Override
    public void setImageAlpha(int alpha) {
        super.setImageAlpha(alpha);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
    }

    public void setDefaultResource(int resourceId){
        imageId = null;
    }

    public boolean getIsLoaded(){
        return isLoaded;
    }


    @Override
    public void setScaleType(ScaleType newType) {
        super.setScaleType(newType);
        invalidate();
    }

    /**
     * Hook for subclasses; returning null here means setImageID only clears the image.
     */
    protected Bitmap getImage() {
        return null;
    }

    /**
     * Does nothing when id equals the stored one, so repeat calls keep the current bitmap; a null
     * id always clears and re-queries. getImage is called twice, once to test and once to set.
     */
    public void setImageID(String id){
        if(id == null || !id.equals(imageId)){
            setImageBitmap(null);
            imageId = id;
            if(getImage()!=null)
                setImageBitmap(getImage());
            invalidate();
        }
    }

    public String getImageID(){
        return imageId;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        hasImage = bm != null;
    }

    /** The image as a BitmapDrawable, as an ImageView holds a bitmap (callers take its bitmap). */
    @Override
    public Drawable getDrawable() {
        // When the image is rounded, each call builds a new BitmapDrawable, so two calls do not
        // return the same object.
        Drawable drawable = super.getDrawable();
        return drawable instanceof RoundedDrawable ? new BitmapDrawable(getResources(), ((RoundedDrawable) drawable).getSourceBitmap()) : drawable;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasImage = resId!=0;
    }

    public void setDrawColor(int color){
        drawColor=color;
        // Passing 0 also clears hasImage through the overridden setImageResource.
        setImageResource(0);
        setBackground(new ColorDrawable(drawColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the measured width, e.g. width 300 with ratio 0.5 measures 300 by 150;
        // the int cast drops any fraction.
        if(ratio!=0){
            int w=getMeasuredWidth();
            setMeasuredDimension(w, (int)(w*ratio));
        }
    }
}
