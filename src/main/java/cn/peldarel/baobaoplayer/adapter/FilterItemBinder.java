/*
 * Adapter delegate that fills the filter thumbnail layout from a ValueHolder whose value is a
 * FilterInfo. It binds the row view, sets the icon and selection border, and attaches one shared
 * click listener.
 */
package cn.peldarel.baobaoplayer.adapter;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.view.View;

import cn.peldarel.baobaoplayer.R;
import cn.peldarel.baobaoplayer.data.ValueHolder;
import cn.peldarel.baobaoplayer.databinding.LayoutFilterThumbBinding;
import cn.peldarel.baobaoplayer.filter.model.FilterInfo;
import cn.peldarel.baobaoplayer.widget.adapter.MultiItemDelegate;

public class FilterItemBinder implements MultiItemDelegate {
    /**
     * The single layout this delegate reports. convert acts only on items that match it.
     */
    private int[] layoutIds = new int[]{
            R.layout.layout_filter_thumb,
    };

    /**
     * Read at bind time, so it must be set before items are bound, and a later change reaches only
     * views bound afterwards.
     */
    private View.OnClickListener clickListener = null;

    @Override
    public int[] getItemLayouts() {
        return layoutIds;
    }

    @Override
    public void convert(com.b.a.a.a.c helper, ValueHolder item) {
        // Items whose a() differs from the thumbnail layout id are left untouched.
        if (R.layout.layout_filter_thumb == item.a()) {
            LayoutFilterThumbBinding binding = DataBindingUtil.bind(helper.a);
            binding.thumbImage.setImageResource(((FilterInfo)item.value).iconRes);
            FilterInfo info = (FilterInfo) item.value;
            binding.setFilterItem(info);
            // The binding and the FilterInfo are stored as view tags, so the shared click listener
            // can tell from the clicked view which filter was chosen.
            binding.getRoot().setTag(R.id.tag_holder,binding);
            binding.getRoot().setTag(R.id.tag_data,item.value);
            binding.getRoot().setOnClickListener(clickListener);
            // Both branches set a color, so a view bound again never keeps the border from its
            // previous item. A selected item gets opaque green.
            if(info.selected){
                binding.thumbImage.setBorderColor(0xFF00FF00);
            }else{
                binding.thumbImage.setBorderColor(Color.TRANSPARENT);
            }
        }

    }

    /**
     * May be null, which leaves the thumbnails without a click handler.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
