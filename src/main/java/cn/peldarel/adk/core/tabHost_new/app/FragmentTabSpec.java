package cn.peldarel.adk.core.tabHost_new.app;

import android.view.View;

import cn.peldarel.adk.base.BaseFragment;

/**
 * One tab of a FragmentTabHost: its page, its kind (type), its position (index) and the view
 * shown in the tab bar (none for a page without a tab).
 */
public class FragmentTabSpec {
    public BaseFragment<?> fragment;
    public int type;
    public int index;
    public View indicator;
}
