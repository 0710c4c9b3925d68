/*
 * Callback for handing back a single yes-or-no result.
 */
package cn.peldarel.baobao.common;

public interface BooleanCallback {
    void onResult(boolean result);
}
