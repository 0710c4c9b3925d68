package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.chat.ChatListFragment;

import com.hudongdianjing.liao.R;

public class ChatDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		// Title string goes into iconWidth and drawable into iconHeight, as in other providers.
		config.iconWidth=R.string.maintab_chatmessage;
		config.iconHeight=R.drawable.maintab_chat;
		config.gap=1;
		config.tabIcon=new ChatListFragment();
		return config;
	}

}
