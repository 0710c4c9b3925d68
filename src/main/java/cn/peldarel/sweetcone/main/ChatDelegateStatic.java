/*
 * Supplies the main-tab entry of type 1: maintab_chatmessage title, maintab_chat icon and a new
 * ChatListFragment on each createTab call.
 */
package cn.peldarel.sweetcone.main;

import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adk.mainTab.TabProvider;
import cn.peldarel.sweetcone.chat.ChatListFragment;

import com.hudongdianjing.liao.R;

public class ChatDelegateStatic extends TabProvider {

	@Override
	public TabConfig createTab() {
		TabConfig config=new TabConfig();
		config.titleRes=R.string.maintab_chatmessage;
		config.iconRes=R.drawable.maintab_chat;
		config.type=1;
		config.fragment=new ChatListFragment();
		return config;
	}

}
