/* Stand-in for the data-binding runtime's DataBindingUtil: it binds a layout's root view with the
 * binding that the app's DataBinderMapper gives for the root's "layout/..." tag. */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapper();

    /** The binding of a root view: the one already made for it, else a new one by its layout tag. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        binding = MAPPER.getDataBinder(null, root, (String) tag);
        if (binding == null) {
            throw new IllegalArgumentException("View is not a binding layout: " + tag);
        }
        return (T) binding;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1));
    }
}
