/*
 * Base GLSurfaceView that is its own renderer and holds one MagicFilter for subclasses to draw
 * with. Subclasses keep the surface and image sizes in the protected fields. updateFilterSize
 * pushes both sizes to the current filter. setFilter swaps the filter on the rendering thread and
 * then asks for a redraw.
 */
package cn.peldarel.baobaoplayer.widget.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.peldarel.baobaoplayer.filter.base.gl.MagicFilter;
import cn.peldarel.baobaoplayer.filter.helper.FilterFactory;
import cn.peldarel.baobaoplayer.filter.helper.MagicFilterType;

public abstract class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {


    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP,
        FIT_XY
    }

    protected int surfaceWidth;
    protected int surfaceHeight;
    protected int imageWidth;
    protected int imageHeight;

    protected MagicFilter filter;

    /**
     * Does nothing while there is no filter; call it after either size changes so the filter sees
     * the current display and input sizes.
     */
    protected void updateFilterSize() {
        if (null != filter) {
            filter.onDisplaySizeChanged(surfaceWidth, surfaceHeight);
            filter.onInputSizeChanged(imageWidth, imageHeight);
        }
    }



    /**
     * queueEvent runs the swap on the rendering thread, so the old filter's destroy and the new
     * one's init happen there, not on the caller's thread. If FilterFactory returns null, the view
     * is left with no filter and updateFilterSize skips it. requestRender is called at once and
     * does not wait for the swap.
     */
    public void setFilter(final MagicFilterType type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filter != null)
                    filter.destroy();
                filter = null;
                filter = FilterFactory.createFilter(type);
                if (filter != null) {
                    filter.init();
                }
                updateFilterSize();
            }
        });
        requestRender();
    }

    protected MagicBaseView() {
        super(null);
    }

    protected MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
