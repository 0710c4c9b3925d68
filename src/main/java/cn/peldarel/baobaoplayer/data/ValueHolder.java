/*
 * Generic holder for a public value plus an index; a() returns whatever setIndex last stored, 0 by
 * default.
 */
package cn.peldarel.baobaoplayer.data;

import com.b.a.a.a.b.a_2;

public class ValueHolder<T> implements a_2 {

    public T value;

    private int index = 0;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int a() {
        return index;
    }
}
