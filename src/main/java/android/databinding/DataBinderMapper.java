package android.databinding;

import android.view.View;

import cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding;
import cn.peldarel.baobaoplayer.databinding.ActivityVideoEditBinding;
import cn.peldarel.baobaoplayer.databinding.LayoutFilterThumbBinding;

/**
 * Layout to binding lookup for DataBindingUtil: the root view of a binding layout carries the tag
 * "layout/NAME_0", and each case makes the binding of that layout. A new binding adds one case.
 */
class DataBinderMapper {
    ViewDataBinding getDataBinder(DataBindingComponent component, View root, String tag) {
        switch (tag) {
            case "layout/activity_record_activty_0":
                return ActivityRecordBinding.inflate(root, component);
            case "layout/activity_video_edit_0":
                return ActivityVideoEditBinding.inflate(root, component);
            case "layout/layout_filter_thumb_0":
                return LayoutFilterThumbBinding.inflate(root, component);
            default:
                return null;
        }
    }
}
