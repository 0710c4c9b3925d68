package cn.peldarel.adk.core.tabHost_new.app;

/**
 * The tab indicator a page may report its changes to.
 */
public interface TabChangeCallback {
}
