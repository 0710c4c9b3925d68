/*
 * Declares the refresh states: idle, pulling with or without refresh, animating.
 */
package cn.peldarel.adp.widget.refresh;

public interface IRefreshable {
    enum State {
        idle,
        pulling_no_refresh,
        animating,
        pulling_refresh
    }
}
