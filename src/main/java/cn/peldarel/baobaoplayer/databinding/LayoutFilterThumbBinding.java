/*
 * Binds one FilterInfo to a filter-thumbnail row. setFilterItem stores the item and sets a dirty
 * bit, and requestRebind schedules executeBindings, which clears the bits under the lock and
 * copies the item's name into the text view. The thumbnail is exposed as a public field and the
 * binding never sets it. Construction maps the three views from the root, then invalidateAll
 * forces the first bind.
 */
package cn.peldarel.baobaoplayer.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class LayoutFilterThumbBinding extends android.databinding.ViewDataBinding  {

    /**
     * The root takes slot 0, the name slot 1 and the thumbnail slot 2.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the thumbnail is looked up by id, and it is placed at slot 2.
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.thumb_image, 2);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView mboundView1;
    public final com.makeramen.roundedimageview.RoundedImageView thumbImage;
    // variables
    private cn.peldarel.baobaoplayer.filter.model.FilterInfo mFilterItem;
    // dirty flags
    private long mDirtyFlags = -1L;

    public LayoutFilterThumbBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills an array of three views from the root, placing the thumbnail by the id held in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.thumbImage = (com.makeramen.roundedimageview.RoundedImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which the 0x3 mask in executeBindings still
                // treats as needing the name.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
     * Id 2 takes the FilterInfo; any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2 :
                setFilterItem((cn.peldarel.baobaoplayer.filter.model.FilterInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 so the next rebind shows the filter's name.
     */
    public void setFilterItem(@android.support.annotation.Nullable cn.peldarel.baobaoplayer.filter.model.FilterInfo FilterItem) {
        this.mFilterItem = FilterItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes 0 observable fields, so no field change ever triggers a rebind
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step means a setFilterItem that arrives
            // during the bind sets fresh bits and gets its own rebind.
            mDirtyFlags = 0;
        }
        cn.peldarel.baobaoplayer.filter.model.FilterInfo filterItem = mFilterItem;
        java.lang.String filterItemName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // read filterItem.name
                if (filterItem != null) {
                    filterItemName = filterItem.name;
                }
                // A null item leaves filterItemName null, so the name view is given null text.
                this.mboundView1.setText(filterItemName);
        }
    }
    public static LayoutFilterThumbBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry exactly this layout tag; any other tag, including null, throws
        // before a binding is made.
        if (!"layout/layout_filter_thumb_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new LayoutFilterThumbBinding(bindingComponent, view);
    }
}
