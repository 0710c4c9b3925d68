package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorHomeFragment;

import com.hudongdianjing.liao.R;

public class AnchorDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		// iconWidth receives the tab's title string and iconHeight its drawable, whatever the
		// field names suggest.
		config.iconWidth=R.string.maintab_main;
		config.iconHeight=R.drawable.maintab_first;
		config.gap=0;
		config.tabIcon=new AnchorHomeFragment();
		
		return config;
	}

}
