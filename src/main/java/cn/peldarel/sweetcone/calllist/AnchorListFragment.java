/*
 * Concrete anchor list that plugs a CallItemMessage model and a listener for command 1043006 into
 * BaseAnchorListFragment. The model is built with this fragment's unique id, and the listener
 * accepts only responses whose original message carries the same tag. Lists requested by other
 * fragments with this command are therefore ignored.
 */
package cn.peldarel.sweetcone.calllist;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.adapter.CallItemMessage;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListModel;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListResponsedMessage;
import cn.peldarel.sweetcone.data.AnchorListData;

public class AnchorListFragment extends BaseAnchorListFragment {

	public static AnchorListFragment newInstance() {
		return new AnchorListFragment();
	}

	private CallItemMessage listModel = new CallItemMessage(getUniqueId());

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		super.onVisibilityChanged(isVisibleToUser);
		// Refreshes on each visibility change until the first successful load sets isDataLoaded;
		// later changes keep the shown data.
		if (!isDataLoaded) {
			getListModel().refresh();
		}
	}

	@Override
	protected AnchorListModel getListModel() {
		return listModel;
	}
	private HttpMessageListener anchorListListener = new HttpMessageListener(
			1043006) {

		@Override
		public void onMessage(ResponsedMessage responsedMessage) {
			handleResponse((HttpResponsedMessage)responsedMessage);
		}
		
		public void handleResponse(HttpResponsedMessage res) {
            if (res.hasError()) { // 收到的消息包含错误信息
				showToast(res.getErrorString());
				// Clearing isLoadingMore as well lets the next scroll to the bottom request the
				// page again.
				finishLoading(true);
				isLoadingMore = false;
			} else if (res instanceof AnchorListResponsedMessage && (res.getOrginalMessage().getTag() == getUniqueId())){

				if (res instanceof AnchorListResponsedMessage) {
					AnchorListData data = ((AnchorListResponsedMessage) res)
							.getData();
					BaseWaterFlowMessage oriMsg = (BaseWaterFlowMessage) res
							.getOrginalMessage();
					// isRefresh on the original request decides whether onListLoaded replaces or
					// appends the rows.
					onListLoaded(data, oriMsg.isRefresh());
				}
			}
		}
	};

	@Override
	protected HttpMessageListener getMessageListener() {
		return anchorListListener;
	}
}
