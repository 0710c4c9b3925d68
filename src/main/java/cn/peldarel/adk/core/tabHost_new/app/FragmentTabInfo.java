package cn.peldarel.adk.core.tabHost_new.app;

/**
 * A tab as the profile screen describes it; the same as FragmentTabSpec.
 */
public class FragmentTabInfo extends FragmentTabSpec {
}
