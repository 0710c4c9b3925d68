/*
 * Binds the recording screen's views to a FlashBindings record state and a RecordActivty. Setting
 * either variable ORs in a dirty bit and requests a rebind. executeBindings then copies and clears
 * the flags under the lock and updates only the groups whose bits are set. Those groups are
 * visibility, the flash icon and progress from the record data, click listeners from the activity,
 * and the close button's callback after a full invalidate. Click listeners are small holder
 * objects reused across rebinds, each forwarding clicks to one activity method.
 */
package cn.peldarel.baobaoplayer.databinding;

import android.view.View;

import cn.peldarel.baobaoplayer.data.FlashBindings;

@SuppressWarnings("unchecked")
public class ActivityRecordBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids map the record view, reminder image and title to slots 8 to 10. Slots 1 to 7 are views
     * tagged in the layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.record_view, 8);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.remind, 9);
        sViewsWithIds.put(com.hudongdianjing.liao.R.id.title, 10);
    }
    // views
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.Button deleteButton;
    public final android.widget.Button doneButton;
    /**
     * Close button, wired to mCallback1, which finishes the activity.
     */
    private final android.widget.ImageButton mboundView1;
    /**
     * Flash button, which gets both the flash listener and the icon state from
     * FlashBindings.setFlash.
     */
    private final android.widget.ImageButton mboundView2;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.ImageButton recordButton;
    public final cn.peldarel.baobaoplayer.record.RecordView recordView;
    public final android.widget.ImageView remind;
    public final android.widget.Button swapCameraButton;
    public final android.widget.RelativeLayout title;
    // variables
    private cn.peldarel.baobaoplayer.data.FlashBindings mRecordData;
    /**
     * May be null, in which case the listeners are cleared and the close button does nothing.
     */
    private cn.peldarel.baobaoplayer.record.RecordActivty mActivity;
    // listeners
    private cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding.SwapCameraClickListener mActivitySwapCameraAndroidViewViewOnClickListener;
    /**
     * The listener holders are created on first need and then reused, so a rebind only swaps the
     * activity they point to.
     */
    private cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding.DoneClickListener mActivityDoneAndroidViewViewOnClickListener;
    private cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding.DeleteClickListener mActivityDeleteAndroidViewViewOnClickListener;
    private cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding.RecordClickListener mActivityRecordAndroidViewViewOnClickListener;
    private cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding.FlashClickListener mActivityFlashAndroidViewViewOnClickListener;
    /**
     * Routes close-button clicks to _internalCallbackOnClick with source id 1.
     */
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ActivityRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 11 covers slots 0 to 10, as listed in the id map and the tagged views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deleteButton = (android.widget.Button) bindings[4];
        this.deleteButton.setTag(null);
        this.doneButton = (android.widget.Button) bindings[7];
        this.doneButton.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.recordButton = (android.widget.ImageButton) bindings[5];
        this.recordButton.setTag(null);
        this.recordView = (cn.peldarel.baobaoplayer.record.RecordView) bindings[8];
        this.remind = (android.widget.ImageView) bindings[9];
        this.swapCameraButton = (android.widget.Button) bindings[6];
        this.swapCameraButton.setTag(null);
        this.title = (android.widget.RelativeLayout) bindings[10];
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback1 is created, because the rebind it queues attaches that
        // callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the full-refresh bit, and it alone triggers every group because the
                // checks below test 0x5 and 0x6, both of which include it.
                mDirtyFlags = 0x4L;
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
     * Id 1 goes to setRecordData and id 3 to setActivity. Any other id leaves state unchanged and
     * returns false. A value of the wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setRecordData((cn.peldarel.baobaoplayer.data.FlashBindings) variable);
                break;
            case 3 :
                setActivity((cn.peldarel.baobaoplayer.record.RecordActivty) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x1, so the next rebind refreshes visibility, the flash icon and progress but not
     * the listeners.
     */
    public void setRecordData(@android.support.annotation.Nullable cn.peldarel.baobaoplayer.data.FlashBindings RecordData) {
        this.mRecordData = RecordData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Marks bit 0x2, so the next rebind rebuilds the five activity listeners only.
     */
    public void setActivity(@android.support.annotation.Nullable cn.peldarel.baobaoplayer.record.RecordActivty Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed atomically, so a setter that runs during this rebind
        // schedules another one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so one pass works on a single consistent pair.
        cn.peldarel.baobaoplayer.data.FlashBindings recordData = mRecordData;
        cn.peldarel.baobaoplayer.record.RecordActivty activity = mActivity;
        int mRecordDataModeDisabled = 0;
        int deleteButtonViewVISIBLEViewGONE = 0;
        int swapCameraButtonViewVISIBLEViewGONE = 0;
        int maxCalu = 0;
        SwapCameraClickListener activitySwapCameraListener = null;
        DoneClickListener activityDoneListener = null;
        DeleteClickListener activityDeleteListener = null;
        RecordClickListener activityRecordListener = null;
        FlashClickListener activityFlashListener = null;

        // Null record data is treated as lastTime 0 and modeDisabled 0.
        if ((dirtyFlags & 0x5L) != 0) {
                long mRecordDataLastTime = 0;
                if (recordData != null) {
                    // read RecordData.lastTime
                    mRecordDataLastTime = recordData.lastTime;
                    // read RecordData.modeDisabled
                    mRecordDataModeDisabled = recordData.modeDisabled;
                }

                // read RecordData.lastTime > 0L
                boolean hasRecord = (mRecordDataLastTime) > (0L);
                // read RecordData.lastTime == 0L
                boolean noRecord = (mRecordDataLastTime) == (0L);
                // read RecordData.lastTime / 180000000L
                long div = (mRecordDataLastTime) / (180000000L);
                // The extra bits 0x8 to 0x40 are set only in the local copy and are never read
                // after these branches.
                if((dirtyFlags & 0x5L) != 0) {
                    if(hasRecord) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(noRecord) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read RecordData.lastTime > 0L ? View.VISIBLE : View.GONE
                deleteButtonViewVISIBLEViewGONE = ((hasRecord) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read RecordData.lastTime == 0L ? View.VISIBLE : View.GONE
                swapCameraButtonViewVISIBLEViewGONE = ((noRecord) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // progress capped at 1000
                maxCalu = (int) Math.min(div, 1000L);
        }
        // With a null activity this block is skipped, the listener locals stay null and the
        // buttons below are cleared.
        if ((dirtyFlags & 0x6L) != 0 && activity != null) {
            if (mActivitySwapCameraAndroidViewViewOnClickListener == null) {
                mActivitySwapCameraAndroidViewViewOnClickListener = new SwapCameraClickListener();
            }
            // setValue returns the holder itself, or null when given null, so a missing activity
            // always yields a null listener.
            activitySwapCameraListener = mActivitySwapCameraAndroidViewViewOnClickListener.setValue(activity);
            if (mActivityDoneAndroidViewViewOnClickListener == null) {
                mActivityDoneAndroidViewViewOnClickListener = new DoneClickListener();
            }
            activityDoneListener = mActivityDoneAndroidViewViewOnClickListener.setValue(activity);
            if (mActivityDeleteAndroidViewViewOnClickListener == null) {
                mActivityDeleteAndroidViewViewOnClickListener = new DeleteClickListener();
            }
            activityDeleteListener = mActivityDeleteAndroidViewViewOnClickListener.setValue(activity);
            if (mActivityRecordAndroidViewViewOnClickListener == null) {
                mActivityRecordAndroidViewViewOnClickListener = new RecordClickListener();
            }
            activityRecordListener = mActivityRecordAndroidViewViewOnClickListener.setValue(activity);
            if (mActivityFlashAndroidViewViewOnClickListener == null) {
                mActivityFlashAndroidViewViewOnClickListener = new FlashClickListener();
            }
            activityFlashListener = mActivityFlashAndroidViewViewOnClickListener.setValue(activity);
        }
        // The delete and done buttons, the flash button, the record button and the swap button
        // each get their listener. The close button is handled separately.
        if ((dirtyFlags & 0x6L) != 0) {
            this.deleteButton.setOnClickListener(activityDeleteListener);
            this.doneButton.setOnClickListener(activityDoneListener);
            this.mboundView2.setOnClickListener(activityFlashListener);
            this.recordButton.setOnClickListener(activityRecordListener);
            this.swapCameraButton.setOnClickListener(activitySwapCameraListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.deleteButton.setVisibility(deleteButtonViewVISIBLEViewGONE);
            this.doneButton.setVisibility(deleteButtonViewVISIBLEViewGONE);
            // The flash button's icon is chosen from modeDisabled by FlashBindings.setFlash.
            FlashBindings.setFlash(this.mboundView2, mRecordDataModeDisabled);
            this.progressBar.setProgress(maxCalu);
            this.swapCameraButton.setVisibility(swapCameraButtonViewVISIBLEViewGONE);
        }
        // Runs only on a full refresh, because mCallback1 never changes after construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // Listeners
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the current activity at click time, so a later setActivity takes effect without a
        // rebind.
        cn.peldarel.baobaoplayer.record.RecordActivty activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        // If no activity is set, the click does nothing.
        if (activityJavaLangObjectNull) {


            activity.finish();
        }
    }
    /**
     * Expects a view tagged with the record layout's name, otherwise throws RuntimeException.
     */
    public static ActivityRecordBinding inflate(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_record_activty_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityRecordBinding(bindingComponent, view);
    }
    /**
     * Forwards a click to onSwapCamera of the stored activity. It is only attached while that
     * activity is non-null.
     */
    public static class SwapCameraClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.record.RecordActivty value;
        public SwapCameraClickListener setValue(cn.peldarel.baobaoplayer.record.RecordActivty value) {
            this.value = value;
            // Returning null on a null activity makes the binding clear the button's listener
            // instead of attaching a holder that would fail when clicked.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSwapCamera(arg0);
        }
    }
    /**
     * Same holder pattern, forwarding to onDone.
     */
    public static class DoneClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.record.RecordActivty value;
        public DoneClickListener setValue(cn.peldarel.baobaoplayer.record.RecordActivty value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDone(arg0);
        }
    }
    /**
     * Same holder pattern, forwarding to onDelete.
     */
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.record.RecordActivty value;
        public DeleteClickListener setValue(cn.peldarel.baobaoplayer.record.RecordActivty value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDelete(arg0);
        }
    }
    /**
     * Same holder pattern, forwarding to onRecord.
     */
    public static class RecordClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.record.RecordActivty value;
        public RecordClickListener setValue(cn.peldarel.baobaoplayer.record.RecordActivty value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRecord(arg0);
        }
    }
    /**
     * Same holder pattern, forwarding to onFlash, and attached to the flash button.
     */
    public static class FlashClickListener implements android.view.View.OnClickListener{
        private cn.peldarel.baobaoplayer.record.RecordActivty value;
        public FlashClickListener setValue(cn.peldarel.baobaoplayer.record.RecordActivty value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFlash(arg0);
        }
    }
}
