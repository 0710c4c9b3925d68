/*
 * Supplies the main-tab entry of type 2: maintab_call title, maintab_second icon and a new
 * CallListFragment on each createTab call.
 */
package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.calllist.CallListFragment;

import com.hudongdianjing.liao.R;

public class CallDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		config.titleRes=R.string.maintab_call;
		config.iconRes=R.drawable.maintab_second;
		config.type=2;
		config.fragment=new CallListFragment();
		return config;
	}

}
