/*
 * Wraps each raw item in a ValueHolder tagged with the same layout id, for lists handed to the
 * multi-item adapter.
 */
package cn.peldarel.baobaoplayer.widget.adapter;

import java.util.ArrayList;
import java.util.List;

import cn.peldarel.baobaoplayer.data.ValueHolder;

public class DataWrapper {
    /**
     * A null rawData yields an empty list, never null; the input order is kept.
     */
    public static <T> List<ValueHolder<T>> wrapWithType(int itemLayout, List<T> rawData) {
        List<ValueHolder<T>> list;
        if (null == rawData) {
            list = new ArrayList<ValueHolder<T>>(0);
        } else {
            list = new ArrayList<ValueHolder<T>>(rawData.size());
            for (T t : rawData) {
                ValueHolder<T> valueHolder = new ValueHolder<T>();
                valueHolder.setIndex(itemLayout);
                valueHolder.value = t;
                list.add(valueHolder);
            }
        }
        return list;
    }

}
