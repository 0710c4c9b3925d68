/*
 * A linear layout manager that always lays out right to left, whatever the locale. The orientation
 * and reverseLayout arguments are passed through unchanged.
 */
package io.agora.propeller.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that lays out right to left.
 */
public class RtlLinearLayoutManager extends LinearLayoutManager {

    public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
