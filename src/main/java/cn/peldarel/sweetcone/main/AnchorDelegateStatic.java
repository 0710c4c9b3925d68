/*
 * Supplies the main-tab entry of type 0: maintab_main title, maintab_first icon and a new
 * AnchorHomeFragment on each createTab call.
 */
package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorHomeFragment;

import com.hudongdianjing.liao.R;

public class AnchorDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		config.titleRes=R.string.maintab_main;
		config.iconRes=R.drawable.maintab_first;
		config.type=0;
		config.fragment=new AnchorHomeFragment();
		
		return config;
	}

}
