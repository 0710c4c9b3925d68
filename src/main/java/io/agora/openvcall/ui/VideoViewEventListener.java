/*
 * Takes double taps, with the view and its tag, and single taps.
 */
package io.agora.openvcall.ui;

import android.view.View;

public interface VideoViewEventListener {

    void onItemDoubleClick(View v, Object item);

    void onSingleTapUp();
}
