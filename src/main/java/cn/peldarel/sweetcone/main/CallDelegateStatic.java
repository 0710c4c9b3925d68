package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.calllist.CallListFragment;

import com.hudongdianjing.liao.R;

public class CallDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		// Same field use as the other providers: string into iconWidth, drawable into iconHeight.
		config.iconWidth=R.string.maintab_call;
		config.iconHeight=R.drawable.maintab_second;
		config.gap=2;
		config.tabIcon=new CallListFragment();
		return config;
	}

}
