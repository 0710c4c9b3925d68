/*
 * Renders one anchor through AnchorDetailsView and turns its clicks into actions: closing the
 * page, opening a report/block popup, starting a video call, opening text chat or opening the
 * donor web page. The hosting activity pushes data in through setUser and setDonateList, which
 * need onCreateView to have built detailsView first. On each back press the activity also asks
 * dismissOpsPopup and canHandleBack. A video call first notifies the server, then checks the
 * anchor's status and the account's coin balance before it enters a chat room or offers a recharge
 * dialog.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.ChatRoomActivity;
import cn.peldarel.chatroom.entry.ChatRoomEntry;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.anchorlist.view.AnchorDetailsView;
import cn.peldarel.sweetcone.chat.chatmsg.ChatMsgActivity;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.mall.MallActivity;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;

public class AnchorDetailsFragment extends BaseFragment {

	private User user;
	private AnchorDetailsView detailsView;
	/**
	 * Dispatches by view identity against the views exposed by detailsView; clicks on any other
	 * view are ignored.
	 */
	private OnClickListener clickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == detailsView.getBackView() || v == detailsView.getIvBackView()){
				getActivity().finish();
			}else if(v == detailsView.getOpsView() || v == detailsView.getRightText()){
				showOpsPopup();
			}else if(v == detailsView.getVideoChatView()){
				requestVideoCall();
			}else if(v == detailsView.getMsgChatView()){
				openMessageChat();
			}else if(v == detailsView.getEscortLayView()){
				openEscortPage();
			}
			
		}
		
	};
	
	/**
	 * Built on the first showOpsPopup call and reused after that.
	 */
	private PopupWindow opsPopup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		detailsView = new AnchorDetailsView(getActivity(), clickListener);
		return detailsView.getRootView();
	}
	
	/**
	 * detailsView must already exist, so this may only be called after onCreateView.
	 */
	public void setUser(User user){
		this.user = user;
		detailsView.setData(user);
	}
	
	public void setDonateList(AnchorListData data){
		detailsView.setDonateList(data);
	}
	
	/**
	 * Returns true only when it closed a visible popup, which lets the activity treat that back
	 * press as consumed.
	 */
	public boolean dismissOpsPopup(){
		if (opsPopup != null && opsPopup.isShowing()) {
			opsPopup.dismiss();
			return true;
		}
		return false;
	}
	
	private void requestVideoCall(){
		// Does nothing until a user has been set.
		if(user == null){
			return;
		}
		BBBaseHttpMessage msg = new BBBaseHttpMessage(1040014);
		msg.addParam("uId", UserSettingsManager.getInstance().getNewUid());
		msg.addParam("yUId", user.userBase.uId);
		// The 1040014 request goes out before the status checks, so it is sent even when the call
		// is refused below.
		sendMessage(msg);
		// Status 4 refuses the call. An anchor with isConned 0 and bolCback 1 gets a callback
		// (isCallBack 1). Every other case is a normal call (0).
		if(4 == user.userZhibo.status){
			showToast("对方暂时不方便接听电话");
		}else if(user.userRecord.isConned == 0 && user.userRecord.bolCback ==1){
			startCall(1);//回呼
		}else
			startCall(0);//通话
	}
	
	private void openMessageChat(){
		ChatMsgActivity.launch(getActivity(), user);
	}
	
	private void startCall(final int isCallBack) {
		// Status 2 shows the busy tip and stops.
		if (user != null && user.userZhibo.status == 2) {
			showToast(getResources().getString(R.string.video_chat_busy_tip));
			return;
		}
		User user2 = AccountManager.getInstance().getUser();
		// The room is entered when the AccountManager user or its record is missing, when that
		// account has isConned 0 and bolCback 1, or when the anchor's price is strictly below the
		// account's coinNum. For example, price 50 with 100 coins enters, while price 100 with 100
		// coins shows the recharge dialog.
		if (user2 == null || user2.userRecord == null
				|| (user2.userRecord.isConned == 0 && user2.userRecord.bolCback == 1)
				|| (user2 != null && this.user.userZhibo.price < user2.userBase.coinNum)) {
			// The host activity is cast to ActivityLauncher, which AnchorDetailsActivity extends.
			// enterRoom answers through the callback, which either launches ChatRoomActivity with
			// the call parameters or toasts the error text.
			new ChatRoomEntry(
				(ActivityLauncher) getActivity(),
				new ChatRoomEntry.EntryCallback() {
					@Override
					public void onEntryReady(AgrCallParam para) {
						ChatRoomActivity.launch(getActivity(),
							 user,para, 2, isCallBack);
					}
					
					@Override
					public void onEntryError(int errorCode, String errInfo) {
						showToast(errInfo);
					}
				}).enterRoom(
					UserSettingsManager.getInstance()
							.getNewUid(),
					user.userBase.uId,isCallBack);
		}else{
			// Confirming the dialog opens MallActivity with argument 0; cancelling does nothing.
			DialogFactory.showCommonDialog(getActivity(), true, null, getResources()
					.getString(R.string.video_chat_money_unenough), new Runnable() {
						
						@Override
						public void run() {
							MallActivity.start(getActivity(), 0);
							
						}
					}, null, getResources().getString(R.string.live_to_charge), 
					getResources().getString(R.string.cancel));
		}
	}
	
	private void openEscortPage(){
		SysInitData initData = SysInitCache.getInstance().getData();
		// Without the cached init config or a user there is no URL to build, so nothing happens.
		if(initData == null || initData.appConfig == null){
			return;
		}
		if(user == null){
			return;
		}
		EventBusOptions options = new EventBusOptions(6012,getActivity());
		WebViewData data = new WebViewData();
		// The uid is appended straight after donateListUrl with no separator added, so the result
		// depends on how that configured URL ends.
		data.url = initData.appConfig.donateListUrl+"yUId="+user.userBase.uId;
		data.title = getString(R.string.profile_my_escort);
		options.payload = data;
		// Posted as EventBusOptions code 6012 with the WebViewData as payload; opening the page is
		// left to whichever subscriber handles that code.
		EventBus.getDefault().post(options);
	}
	private void showOpsPopup() {
		// The popup and its item listeners are created only once; later calls reuse them.
		if (opsPopup == null) {
			LinearLayout layout = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(
							R.layout.anchor_details_ops_view, null);
			opsPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			opsPopup.setAnimationStyle(R.style.living_share_dialog);
			opsPopup.showAtLocation(this.detailsView.getRootView(),
					Gravity.BOTTOM, 0, 0);
			// A background drawable together with outside-touchable and focusable lets a tap
			// outside the popup, or the back key, dismiss it.
			opsPopup.setBackgroundDrawable(new BitmapDrawable());
			opsPopup.setOutsideTouchable(true);
			opsPopup.setFocusable(true);
			opsPopup.update();

			// item1 reports and item0 blocks the current user; each action dismisses the popup
			// afterwards.
			View reportView = layout.findViewById(R.id.item1);
			View cancel = layout.findViewById(R.id.cancel);
			View blockView = layout.findViewById(R.id.item0);

			reportView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserHelper.reportUser(getActivity(), user, null);
					opsPopup.dismiss();
				}
			});
			blockView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserHelper.blockUser(getActivity(), user, null);
					opsPopup.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					opsPopup.dismiss();
				}
			});

		}
		// The dismiss listener restores full opacity, pairing with the 0.3 dimming below however
		// the popup closes.
		opsPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		setWindowAlpha(0.3f);
		opsPopup.showAtLocation(this.detailsView.getOpsView(),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Changes the alpha of the whole activity window, so every view behind the popup is dimmed,
	 * not only this fragment.
	 */
	public void setWindowAlpha(float alpha){
		Window mWindow = getActivity().getWindow();  
		WindowManager.LayoutParams lp=   mWindow.getAttributes();  
		lp.alpha   = alpha;   
		mWindow.setAttributes(lp);
	}
	
	/**
	 * Returns detailsView.closeBigImage(); AnchorDetailsActivity runs the default back only when
	 * this is true.
	 */
	public boolean canHandleBack() {
		return detailsView.closeBigImage();
	}

}
