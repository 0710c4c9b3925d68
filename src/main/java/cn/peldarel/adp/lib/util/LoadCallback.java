/*
 * One callback that receives a true or false outcome.
 */
package cn.peldarel.adp.lib.util;

public interface LoadCallback {
    void callback(boolean result);
}
