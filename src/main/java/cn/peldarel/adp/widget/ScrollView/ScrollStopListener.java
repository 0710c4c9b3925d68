/*
 * Declares one callback with no arguments, named for when scrolling stops.
 */
package cn.peldarel.adp.widget.ScrollView;

public interface ScrollStopListener {
    void onScrollStop();
}
