/* Stand-in for the obfuscated adapter library's multi-type RecyclerView adapter (com.b.a.a.a.a):
 * each item type is shown with the layout registered for it by a(type, layout). */
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T extends com.b.a.a.a.b.a_2> extends RecyclerView.Adapter<c> {
    private final SparseIntArray layouts = new SparseIntArray();
    private List<T> data;

    public a_2(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Registers the layout of an item type. */
    protected void a(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /** Redraws every item, e.g. once the item types are registered. */
    public void d() {
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Fills the holder's view with the item. */
    protected abstract void a(c holder, T item);

    @Override
    public int getItemViewType(int position) {
        return data.get(position).a();
    }

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        return new c(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(c holder, int position) {
        a(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
