/*
 * Binds the main layout's root and three views found by id. The layout has no variables, so a
 * rebind only clears the dirty flags.
 */
package cn.peldarel.baobaoplayer.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class ActivityMainBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts are mapped.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings returns. Slot 0 is the root, which
        // is tagged instead of looked up by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.sample_text, 1);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.start, 2);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.start_video, 3);
    }
    // views
    public final android.widget.RelativeLayout rootLayout;
    /**
     * Slots 1 to 3 hold the views listed in the id map above.
     */
    public final android.widget.TextView sampleText;
    public final android.widget.Button startButton;
    public final android.widget.Button startVideoButton;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * The count 4 passed to mapBindings must cover the root plus the three id-mapped views.
     */
    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The tag that identified the root is cleared once the root has been bound.
        this.rootLayout.setTag(null);
        this.sampleText = (android.widget.TextView) bindings[1];
        this.startButton = (android.widget.Button) bindings[2];
        this.startVideoButton = (android.widget.Button) bindings[3];
        setRootTag(root);
        // Sets the only dirty bit, so the first pending-bindings check reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with a single bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Always returns false, because the layout declares no variables.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so field changes never trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock is all this does, because no view depends on a
        // variable.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityMainBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's name is accepted. Any other view throws a
        // RuntimeException.
        if (!"layout/activity_main_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityMainBinding(bindingComponent, view);
    }
}
