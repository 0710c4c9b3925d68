/*
 * Adapter over ValueHolder items that takes its layouts from a MultiItemDelegate: the constructor
 * passes each layout id to a(layout, layout) and then calls d(), and binding forwards each holder
 * and item to delegate.convert.
 */
package cn.peldarel.baobaoplayer.widget.adapter;

import java.util.List;

import cn.peldarel.baobaoplayer.data.ValueHolder;

import com.b.a.a.a.a_2;
import com.b.a.a.a.c;

public class MultiItemAdapter extends a_2<ValueHolder> {

    private MultiItemDelegate delegate = null;

    public MultiItemAdapter(MultiItemDelegate delegate, List<ValueHolder> data) {
        super(data);
        this.delegate = delegate;
        // each layout id is registered as its own item type
        for (int layout : this.delegate.getItemLayouts()) {
            a(layout, layout);
        }
        d();
    }

    @Override
    protected void a(c holder, ValueHolder item) {
        delegate.convert(holder, item);
    }

}
