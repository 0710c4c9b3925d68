/*
 * Builds the anchor home screen: a three-tab host of anchor lists, a search button and, for host
 * accounts, an on/off button for the video-call status. onCreateView inflates the layout and
 * registers the 1001007 status listener. It then runs initViews to wire the buttons, and after
 * that initTabs, which relies on the tabHost and context set in initViews. The on/off button's
 * look follows the online flag. That flag is refreshed from the shared OnlineStatus singleton
 * whenever visibility changes, and toggleOnline flips it and reports the new status with command
 * 1043000.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.core.tabHost_new.app.TabChangeCallback;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ScreenUtil;
import cn.peldarel.chatroom.status.OnlineStatus;
import cn.peldarel.sweetcone.anchorlist.view.TabItemView;
import cn.peldarel.sweetcone.data.SyncStatusData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;
import cn.peldarel.sweetcone.search.SearchActivity;

import com.hudongdianjing.liao.R;

public class AnchorHomeFragment extends BaseFragment{
	
	/**
	 * Built from the layout in initViews; it is null before onCreateView, which onReselect guards
	 * against.
	 */
	private FragmentTabHost tabHost = null;
	private final String[] tabTitles = { "关注", "推荐", "同城" };
	private Context context;
	private View rootView;
	private TextView onOffButton;
	private View searchButton;
	/**
	 * Mirrors the last state passed to updateOnOffButton; toggleOnline flips it.
	 */
	private boolean online;
	private TabChangeCallback tabChangeCallback;
	
	private void initViews() {
		this.context = getActivity();
		onOffButton = (TextView) rootView.findViewById(R.id.on_off);
		tabHost = (FragmentTabHost) rootView.findViewById(R.id.tab_host);
		searchButton = rootView.findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		onOffButton.setOnClickListener(this);
		// OnlineStatus status 0 is passed as true, which gives the button its "on" look.
		updateOnlineVisibility(AccountManager.getInstance().getUser());
		updateOnOffButton(OnlineStatus.getInstance().getStatus() == 0);
	}
	
	private void initTabs() {
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		// Total width of three tabs of equal fixed width.
		int tabsWidth = (getResources().getDimensionPixelOffset(R.dimen.default_gap_145))*3;
		
		// centre the three fixed-width tabs horizontally
		int minPadding = (screenWidth - tabsWidth)/2;
		// All three tab views share one LayoutParams object; its initial match-parent/wrap-content
		// values are overwritten with the fixed width and height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
		int width = getResources().getDimensionPixelOffset(R.dimen.default_gap_145);
		int height = getResources().getDimensionPixelOffset(R.dimen.default_gap_110);
		layoutParams.width = width;
		layoutParams.height = height;
		
		tabHost.getTabWidget().setPadding(minPadding, 0, minPadding, 0);
		
		// setup must come before addTabSpec, and setupTabs runs only after all three specs are
		// added.
		tabHost.setup(getActivity(), getChildFragmentManager());
		
		View view = new TabItemView(context);
		String title = tabTitles[0];
		((TabItemView)view).setText(title);
		
		view.setLayoutParams(layoutParams);
		
		CommonFragmentTabIndicator tab = new CommonFragmentTabIndicator(
				getActivity());
		tab.setTabView(view);
		
		FragmentTabSpec spec = new FragmentTabSpec();
		// The first tab uses AnchorListFragment and the other two use AnchorListFragment2; each
		// fragment is told its tab index.
		spec.fragment = AnchorListFragment.newInstance(0);
		spec.index = 0;
		spec.indicator = tab;
		tabHost.addTabSpec(spec);
		
		
		view = new TabItemView(context);
		title = tabTitles[1];
		((TabItemView)view).setText(title);
		view.setLayoutParams(layoutParams);
		
		tab = new CommonFragmentTabIndicator(
				getActivity());
		tab.setTabView(view);
		spec = new FragmentTabSpec();
		spec.fragment = AnchorListFragment2.newInstance(1);
		spec.index = 1;
		spec.indicator = tab;
		tabHost.addTabSpec(spec);
		
		view = new TabItemView(context);
		title = tabTitles[2];
		((TabItemView)view).setText(title);
		view.setLayoutParams(layoutParams);
		tab = new CommonFragmentTabIndicator(
				getActivity());
		tab.setTabView(view);
		spec = new FragmentTabSpec();
		spec.fragment = AnchorListFragment2.newInstance(2);
		spec.index = 2;
		spec.indicator = tab;
		tabHost.addTabSpec(spec);

		tabHost.setupTabs();
		// Index 1, the second tab, is selected first.
		tabHost.setCurrentIndex(1);
	}
	
	public void setTabChangeCallback(TabChangeCallback callback){
		this.tabChangeCallback = callback;
	}
	private void updateOnlineVisibility(User user) {
		// A null user leaves the button as it was; otherwise only isHost 1 shows it.
		if (user != null) {
			if (user.userBase != null && user.userBase.isHost == 1) {
				onOffButton.setVisibility(View.VISIBLE);
			} else {
				onOffButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the flag as well as the look, so a later toggle starts from the state on screen.
	 */
	public void updateOnOffButton(boolean isOnline) {
		online = isOnline;
		if (isOnline) {
			onOffButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_home_call_on, 0, 0);
			onOffButton.setText(getResources().getString(R.string.video_turnoff));
			onOffButton.setTextColor(getResources().getColor(R.color.video_chat_btn_bg));
		} else {
			onOffButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_home_call_off, 0, 0);
			onOffButton.setText(getResources().getString(R.string.video_turnon));
			onOffButton.setTextColor(getResources().getColor(
					R.color.follow_done));
		}
	}

	private void openSearch() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}
	
	private void toggleOnline() {
		// The status sent to the server and the status stored in OnlineStatus come from the same
		// expression on the flipped flag: STATUS_OFFLINE when it is true and STATUS_ONLINE when it
		// is false. Both therefore always hold the same value.
		online = !online;
		BBBaseHttpMessage msg = new BBBaseHttpMessage(
				1043000);
		msg.addParam("online", online? OnlineStatus.STATUS_OFFLINE : OnlineStatus.STATUS_ONLINE);
		sendMessage(msg);
		OnlineStatus.getInstance().setStatus(online? OnlineStatus.STATUS_OFFLINE : OnlineStatus.STATUS_ONLINE);
		updateOnOffButton(online);
	}
	
	@Override
	public void onClick(View v) {
		// Handles the clicks of the two views whose listener initViews set to this fragment; other
		// views are ignored.
		if (v == onOffButton) {
			toggleOnline();
		} else if (v == searchButton) {
			openSearch();
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		super.onVisibilityChanged(isVisibleToUser);
		// Re-reads the shared singleton, so a status changed elsewhere is shown when this fragment
		// becomes visible again.
		updateOnOffButton(OnlineStatus.getInstance().getStatus() == 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.anchor_fragment_layout, container, false);
		// The listener is registered before the views are built; initViews must run before
		// initTabs, which uses the context and tabHost set there.
		registerListener(syncStatusListener);
		initViews();
		initTabs();
		return rootView;
	}
	
	/**
	 * Replies with an error, or of another type, are ignored; a matching reply only updates the
	 * button's visibility from data.user, not its on/off state.
	 */
	public HttpMessageListener syncStatusListener = new HttpMessageListener(
			1001007) {

		@Override
		public void onMessage(ResponsedMessage message) {
			handleSyncStatus((HttpResponsedMessage) message);
		}

		public void handleSyncStatus(HttpResponsedMessage message) {
			if (!message.hasError()) {
				if (message instanceof SyncStatusResponseMessage) {
					SyncStatusData data = ((SyncStatusResponseMessage) message).getData();
					if(data != null){
						updateOnlineVisibility(data.user);
					}
				}
			}
		}
	};

	@Override
	public void onReselect() {
		// Passes the reselect on to the fragment of the current tab; it does nothing before the
		// tabs exist or when no tab is current.
		if(tabHost == null){
			return;
		}
		if(tabHost.getCurrentSpec() == null){
			return;
		}
		tabHost.getCurrentSpec().fragment.onReselect();
	}

}
