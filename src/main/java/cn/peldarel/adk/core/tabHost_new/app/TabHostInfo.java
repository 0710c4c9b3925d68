package cn.peldarel.adk.core.tabHost_new.app;

/**
 * A tab as the camera screen describes it; the same as FragmentTabSpec.
 */
public class TabHostInfo extends FragmentTabSpec {
}
