/*
 * Binds the player layout's root and its filtered video view. Without variables, each rebind only
 * resets the dirty flags.
 */
package cn.peldarel.baobaoplayer.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class ActivityPlayerBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the only id-mapped view, and slot 0 is the root.
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.video_view, 1);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * The one view callers use to reach the player.
     */
    public final cn.peldarel.baobaoplayer.widget.BBFilterVideoView videoView;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Runs the lookup, clears the root tag, stores the root tag and then schedules a first rebind.
     */
    public ActivityPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 covers the root plus the video view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is no longer needed once the root has been resolved.
        this.rootLayout.setTag(null);
        this.videoView = (cn.peldarel.baobaoplayer.widget.BBFilterVideoView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets a single bit and schedules a rebind, so pending bindings report true until it runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The initial -1 already counts as pending before any rebind.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Rejects every id, because the layout has no variables.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only consumes the dirty flags, because nothing here depends on data.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Throws a RuntimeException unless the view's tag names this layout.
     */
    public static ActivityPlayerBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_player_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityPlayerBinding(bindingComponent, view);
    }
}
