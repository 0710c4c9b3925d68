package cn.peldarel.adk.mainTab;

import cn.peldarel.adk.base.BaseFragment;

public class TabConfig {
    public BaseFragment tabIcon;
    public int iconWidth;
    public int iconHeight;
    public int gap;
}
