package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.mine.MineFragment;

import com.hudongdianjing.liao.R;

public class MineDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		// iconWidth takes the title string and iconHeight the drawable, as elsewhere.
		config.iconWidth=R.string.maintab_mine;
		config.iconHeight=R.drawable.maintab_third;
		config.gap=3;
		config.tabIcon=new MineFragment();
		
		return config;
	}

}
