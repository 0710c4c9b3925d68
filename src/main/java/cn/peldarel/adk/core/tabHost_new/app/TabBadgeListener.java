/*
 * Single-method interface that is handed one int through setBadgeNum.
 */
package cn.peldarel.adk.core.tabHost_new.app;

public interface TabBadgeListener {
    void setBadgeNum(int num);
}
