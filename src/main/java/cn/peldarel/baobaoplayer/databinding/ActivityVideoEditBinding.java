/*
 * Binds the video edit layout. The constructor takes seven views from their slots, and
 * executeBindings points the back, select-music and done clicks at the bound VideoEditActivity.
 * Dirty bits drive rebinding: 0x1 marks a new activity and 0x2 a full invalidation. Both are read
 * and cleared under the object's lock before anything is applied. The three listener objects are
 * made once and reused for the latest activity, and with no activity the clicks are cleared.
 */
package cn.peldarel.baobaoplayer.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class ActivityVideoEditBinding extends android.databinding.ViewDataBinding  {

    /**
     * The root takes slot 0, the three bound buttons slots 1 to 3 and the id-only views slots 4 to
     * 6, so mapBindings is asked for 7.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the slots for the views that have an id but no binding expression.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.video_view, 4);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.video_seek_bar, 5);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.filter_recycler_view, 6);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * These two views have no id and are reached only through their slots. They take the back and
     * select-music clicks.
     */
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    public final android.widget.TextView doneButton;
    public final cn.peldarel.baobaoplayer.widget.BBFilterVideoView videoView;
    public final android.widget.SeekBar videoSeekBar;
    public final android.support.v7.widget.RecyclerView filterRecyclerView;
    // variables
    private cn.peldarel.baobaoplayer.edit.VideoEditActivity mActivity;
    // listeners
    private BackClickListener mActivityBackAndroidViewViewOnClickListener;
    private SelectMusicClickListener mActivitySelectMusicAndroidViewViewOnClickListener;
    private DoneClickListener mActivityDoneAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ActivityVideoEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observed fields, which is why onFieldChange has nothing to watch.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each bound view's tag is cleared once it has been found; the views with only an id keep
        // theirs.
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.doneButton = (android.widget.TextView) bindings[3];
        this.doneButton.setTag(null);
        this.videoView = (cn.peldarel.baobaoplayer.widget.BBFilterVideoView) bindings[4];
        this.videoSeekBar = (android.widget.SeekBar) bindings[5];
        this.filterRecyclerView = (android.support.v7.widget.RecyclerView) bindings[6];
        // Stores this binding on the root so it can be looked up from that view.
        setRootTag(root);
        // Sets bit 0x2 and schedules a rebind, so the clicks are wired on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits. executeBindings treats 0x1 and 0x2
                // the same way, so nothing pending goes unapplied.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit that is set means bindings are waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Id 3 takes the VideoEditActivity; any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // 3 is the same id that setActivity passes to notifyPropertyChanged.
            case 3 :
                // A value of any other type throws ClassCastException here.
                setActivity((cn.peldarel.baobaoplayer.edit.VideoEditActivity) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 so the next rebind points the back, music and done clicks at this activity.
     */
    public void setActivity(@android.support.annotation.Nullable cn.peldarel.baobaoplayer.edit.VideoEditActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // OR keeps any pending 0x2 bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are bound, so a field change never calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change made during binding then
            // sets fresh bits and gets a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.peldarel.baobaoplayer.edit.VideoEditActivity activity = mActivity;
        BackClickListener activityBackListener = null;
        SelectMusicClickListener activitySelectMusicListener = null;
        DoneClickListener activityDoneListener = null;

        // The 0x3 mask covers both a new activity (0x1) and a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0 && activity != null) {
            if (mActivityBackAndroidViewViewOnClickListener == null) {
                mActivityBackAndroidViewViewOnClickListener = new BackClickListener();
            }
            activityBackListener = mActivityBackAndroidViewViewOnClickListener.setValue(activity);
            if (mActivitySelectMusicAndroidViewViewOnClickListener == null) {
                mActivitySelectMusicAndroidViewViewOnClickListener = new SelectMusicClickListener();
            }
            activitySelectMusicListener = mActivitySelectMusicAndroidViewViewOnClickListener.setValue(activity);
            if (mActivityDoneAndroidViewViewOnClickListener == null) {
                mActivityDoneAndroidViewViewOnClickListener = new DoneClickListener();
            }
            activityDoneListener = mActivityDoneAndroidViewViewOnClickListener.setValue(activity);
        }
        // This check sits outside the activity check, so a null activity leaves all three
        // listeners null and clears the clicks.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(activityBackListener);
            this.mboundView2.setOnClickListener(activitySelectMusicListener);
            this.doneButton.setOnClickListener(activityDoneListener);
        }
    }
    public static ActivityVideoEditBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view throws.
        if (!"layout/activity_video_edit_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityVideoEditBinding(bindingComponent, view);
    }
    public static class BackClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.edit.VideoEditActivity value;
        public BackClickListener setValue(cn.peldarel.baobaoplayer.edit.VideoEditActivity value) {
            this.value = value;
            // Returning null for a null value lets the result go straight to setOnClickListener,
            // where it clears the click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this listener only after setValue was given a non-null
            // activity, so value is set whenever onClick runs.
            this.value.onBack(arg0);
        }
    }
    public static class SelectMusicClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.edit.VideoEditActivity value;
        public SelectMusicClickListener setValue(cn.peldarel.baobaoplayer.edit.VideoEditActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSelectMusic(arg0);
        }
    }
    public static class DoneClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.edit.VideoEditActivity value;
        public DoneClickListener setValue(cn.peldarel.baobaoplayer.edit.VideoEditActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDone(arg0);
        }
    }
}
