/*
 * Supplies the adapter's layout ids and fills a holder c from each ValueHolder item.
 */
package cn.peldarel.baobaoplayer.widget.adapter;

import cn.peldarel.baobaoplayer.data.ValueHolder;

import com.b.a.a.a.c;

public interface MultiItemDelegate {

    public int[] getItemLayouts();

    public void convert(c holder, ValueHolder item);
}
