/*
 * Supplies the main-tab entry of type 3: maintab_mine title, maintab_third icon and a new
 * MineFragment on each createTab call.
 */
package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.mine.MineFragment;

import com.hudongdianjing.liao.R;

public class MineDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		config.titleRes=R.string.maintab_mine;
		config.iconRes=R.drawable.maintab_third;
		config.type=3;
		config.fragment=new MineFragment();
		
		return config;
	}

}
