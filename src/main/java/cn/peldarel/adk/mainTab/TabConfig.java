/*
 * Plain holder for one tab's fragment, title and icon resources, and type.
 */
package cn.peldarel.adk.mainTab;

import cn.peldarel.adk.base.BaseFragment;

public class TabConfig {
    public BaseFragment fragment;
    public int titleRes;
    public int iconRes;
    public int type;
}
