/*
 * Shows one anchor's profile through the AnchorDetailsFragment declared in its layout, and loads
 * that profile from the server. Callers start it with a full User, which is shown at once, or with
 * only a uid. In both cases it sends a user-info request (1040003) and a donor-list request
 * (1040013) for that uid. Two HTTP listeners, registered in onCreate, take the replies, keep only
 * those whose original tag matches this activity's request tag, and pass the user or the donor
 * list to the fragment. Back presses go through the fragment first.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.status.OnlineStatus;
import cn.peldarel.sweetcone.anchorlist.model.PInfoResponseMessage;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserListResponsedMessage;

import com.hudongdianjing.liao.R;

/**
 * 查看主播信息和视频通话
 */
public class AnchorDetailsActivity extends ActivityLauncher{

	/**
	 * Current anchor; each matching 1040003 reply replaces it.
	 */
	private User user;
	private AnchorDetailsFragment detailsFragment;
	private String uid = null;
	/**
	 * Optional id sent as zId with the user-info request; it is read from the intent with a
	 * default of 0, and it is sent only when above 0.
	 */
	private long zUserId;
	
	/**
	 * Puts the whole User and its userRecord.zId into the intent, so user.userRecord must be
	 * non-null.
	 */
	public static void startWithUser(Context context, User user){
		Intent intent = new Intent(context, AnchorDetailsActivity.class);
		intent.putExtra("data_tag", user);
		intent.putExtra("zId", user.userRecord.zId);
		startWithTransition(context, intent);
		
	}
	
	/**
	 * Starts with only a uid. zId is 0, so the user-info request carries no zId. The new-task flag
	 * lets this start from a context that is not an activity.
	 */
	public static void startWithUid(Context context,String uid){
		Intent intent = new Intent(context, AnchorDetailsActivity.class);
		intent.putExtra("data_uid", uid);
		intent.putExtra("mode", 2);
		intent.putExtra("zId", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startWithTransition(context, intent);
	}
	
	/**
	 * The slide-in animation is applied only when the context is an Activity; any other context
	 * starts the activity without it.
	 */
	private static void startWithTransition(Context context, Intent intent){
		context.startActivity(intent);
		if(context instanceof Activity){
			((Activity) context).overridePendingTransition(R.anim.activity_enter_left,R.anim.activity_hold_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anchor_details_fragment);
		registerListener(userInfoListener);
		registerListener(donateListListener);
		// The fragment comes from the layout, so it exists only after setContentView.
		// loadIntentData must run after this lookup because it calls setUser on the fragment.
		detailsFragment = (AnchorDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		loadIntentData(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed when the fragment is missing, when a popup was just dismissed, or when
		// canHandleBack returns false; only otherwise does the activity go back.
		if (detailsFragment != null) {
			//popup没有关闭
			if(!detailsFragment.dismissOpsPopup() && detailsFragment.canHandleBack()){
			  super.onBackPressed();
			}
		}
	}

	public void loadIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A non-null saved state means the activity is being recreated. The saved user and zId are
		// read, but the activity then finishes instead of rebuilding the screen.
		if (savedInstanceState != null) {
			this.user = (User) savedInstanceState
					.get("data_tag");
			this.zUserId = savedInstanceState.getLong("zId");
			finish();
		} else {
			uid = intent.getStringExtra("data_uid");
			user = (User) intent.getExtras().get(
					"data_tag");
			zUserId = intent.getLongExtra("zId", 0);
			// Without a User, the fragment is filled only when the 1040003 reply arrives. With
			// neither a User nor a uid there is nothing to load, so the activity finishes.
			if(user == null){
				if(uid != null){
					requestUserInfo(uid);
					requestDonateList(uid);
				}else{
					finish();
				}
			}else{
				// A passed User is shown immediately and then refreshed by the two requests.
				detailsFragment.setUser(user);
				requestUserInfo(user.userBase.uId);
				requestDonateList(user.userBase.uId);
			}
		}
	}
	
	private void requestUserInfo(String uId){
		BBBaseHttpMessage msg = new BBBaseHttpMessage(1040003);
		msg.addParam("yUId",uId);
		if(zUserId > 0){
			msg.addParam("zId", zUserId);
		}
		// Removes queued messages that carry this activity's request tag before sending.
		// loadIntentData calls this before requestDonateList in both paths, so the donor request
		// is queued after this removal.
		MessageManager.getInstance().removeMessage(this.getRequestTag());
		sendMessage(msg);
	}
	private void requestDonateList(String uId){
		BBBaseHttpMessage msg = new BBBaseHttpMessage(1040013);
		msg.addParam("yUId",uId);
		msg.addParam("rankFront",3);
		// This removal is limited to command 1040013 with this tag, so a pending user-info request
		// stays queued.
		MessageManager.getInstance().removeMessage(1040013, this.getRequestTag());
		sendMessage(msg);
	}
	
	private void sendOnlineStatus() {
		BBBaseHttpMessage msg = new BBBaseHttpMessage(
				1001007);
		// Reports the current value of the shared OnlineStatus singleton; AnchorHomeFragment
		// listens on the same command, 1001007.
		msg.addParam("online", OnlineStatus.getInstance().getStatus());
		sendMessage(msg);
	}
	private HttpMessageListener donateListListener = new HttpMessageListener(1040013) {
		
		@Override
		public void onMessage(ResponsedMessage message) {
			handleResponse((HttpResponsedMessage) message);
		}
		
		public void handleResponse(HttpResponsedMessage message) {
			// Replies that arrive while the activity is finishing are dropped before they touch
			// the fragment.
			if (isFinishing()) {
				return;
			}
			hideLoading();
			if (message.hasError()) {
				if (!isFinishing()) {
					showError(message.getErrorString());
				}
			} else {
				// Only replies to requests sent with this activity's tag are applied, so responses
				// to the same command sent by other screens are ignored.
				if (message.getOrginalMessage().getTag() == getRequestTag()) {
					if (message instanceof UserListResponsedMessage) {
						AnchorListData data = ((UserListResponsedMessage) message)
								.getData();
						detailsFragment.setDonateList(data);
					}
				}
			}
		}
	};
	
	private HttpMessageListener userInfoListener = new HttpMessageListener(
			1040003) {

		@Override
		public void onMessage(ResponsedMessage message) {
			handleResponse((HttpResponsedMessage) message);
		}

		public void handleResponse(HttpResponsedMessage message) {
			if (isFinishing()) {
				return;
			}
			hideLoading();
			if (message.hasError()) {
				if (!isFinishing()) {
					showError(message.getErrorString());
				}
			} else {
				if (message.getOrginalMessage().getTag() == getRequestTag()) {
					// The server's user replaces both this field and the fragment's copy, so later
					// call checks in the fragment use the server data.
					if (message instanceof PInfoResponseMessage) {
						user = ((PInfoResponseMessage) message)
								.getUser();
						detailsFragment.setUser(user);
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK triggers a status report; other codes and cancelled
		// results do nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				sendOnlineStatus();
				break;
			default:
				break;
			}
		}
	}

}
