/*
 * Shows a paged gain log in a pull-to-refresh list. Pull refresh and scrolling to the bottom both
 * send a BaseWaterFlowMessage with command 1044000. The listener acts only on replies tagged with
 * this activity's unique id: a refresh clears the accumulated GainLogList, and each page is merged
 * into it and redrawn.
 */
package cn.peldarel.sweetcone.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.adp.widget.ListView.PullRefreshView;
import cn.peldarel.sweetcone.data.GainLogList;
import cn.peldarel.sweetcone.mall.adapter.GainLogAdapter;
import cn.peldarel.sweetcone.mall.message.GainListResponseMsg;

import com.hudongdianjing.liao.R;

public class GainListActivity extends BaseActivity {
	
	private BBListView listView;
	private GainLogAdapter adapter;
	private TextView emptyTip;
	private ListViewHolder pullRefresh;
	private LoadingView footerView;
	/**
	 * True while a next-page request is pending; onLoadMore ignores scroll events while it is set.
	 */
	private boolean loading;
	
	/**
	 * Holds every page merged since the last refresh; its hasMore, pageKey and pageValue drive the
	 * next request.
	 */
	private GainLogList gainLogList = new GainLogList();
	
	private HttpMessageListener listener = new HttpMessageListener(
			1044000) {

		@Override
		public void onMessage(ResponsedMessage message) {
			handleMessage((HttpResponsedMessage)message);
		}
		
		public void handleMessage(HttpResponsedMessage message){
			if (message.hasError()) {
				showToast(message.getErrorString());
				// Errors are toasted whoever sent the request, but only this activity's own
				// requests reset the footer and the loading flag.
				if (message.getOrginalMessage().getTag()==getUniqueId()) {
					finishLoading(true);
					loading = false;
				}
			}else if(message instanceof GainListResponseMsg && message.getOrginalMessage().getTag()==getUniqueId()){
				GainLogList data = ((GainListResponseMsg) message).getData();
				boolean isRefresh = ((BaseWaterFlowMessage) message.getOrginalMessage())
						.isRefresh();
				// A refresh with no data or with hasMore 0 is finished as unsuccessful, which
				// hides the footer and removes it from the list.
				if (isRefresh && (data == null || data.gainLog == null || data.hasMore == 0)) {
					finishLoading(false);
				}else{
					finishLoading(true);
				}
				// Clearing first makes a refresh replace the list; next pages only append to it.
				if(isRefresh){
					gainLogList.clear();
				}
				gainLogList.merge(data);
				showData(gainLogList);
				loading = false;
			}
		}
	};

	public static void start(Activity activity){
		Intent intent = new Intent(activity,GainListActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gain_list_layout);
		registerListener(listener);
		initViews();
	}


	private void initViews() {
		listView=(BBListView) findViewById(R.id.list);
		emptyTip=(TextView) findViewById(R.id.empty_tip);
		adapter=new GainLogAdapter(this);
		footerView=new LoadingView(this);
		pullRefresh=new ListViewHolder(this);
		listView.setPullRefresh(pullRefresh);
		listView.addFooterView(footerView);
		// Stays hidden until showData sees hasMore equal to 1.
		footerView.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);
		pullRefresh.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isSubPull) {
				GainListActivity.this.onRefresh();
			}
		});
		listView.setOnSrollToBottomListener(new BdListView.OnScrollToBottomListener(){
			@Override
			public void onScrollToBottom() {
				onLoadMore();
			}
		});
		listView.startPullRefresh();
	}

	public void onRefresh() {
		boolean sendMessage = requestRefresh();
		if (!sendMessage) {
			finishLoading(true);
		}
	}

	/**
	 * Marks the request as a refresh and adds no paging parameter; the reply handler uses that
	 * mark to clear the list before merging.
	 */
	private boolean requestRefresh() {
		boolean sendMessage = false;
		BaseWaterFlowMessage message = new BaseWaterFlowMessage(1044000);
		if (message != null) {
			sendMessage = true;
			message.setIsRefresh(true);
			sendMessage(message);
		}
		return sendMessage;
	}
	
	/**
	 * If no next page exists, no request is sent and the footer is removed; otherwise the spinner
	 * shows and loading stays set until a reply arrives.
	 */
	public void onLoadMore() {
		if (!loading) {
			boolean sendMessage = requestNextPage();
			if (!sendMessage) {
				finishLoading(false);
			} else {
				footerView.showLoading();
				loading = true;
			}
		}
	}
	
	/**
	 * Sends only when the last merged page reported hasMore other than 0, passing that page's
	 * pageKey and pageValue as the paging parameter.
	 */
	private boolean requestNextPage() {
		boolean sendMessage = false;
		BaseWaterFlowMessage message = new BaseWaterFlowMessage(1044000);
		if (message != null && gainLogList.hasMore != 0) {
			sendMessage = true;
			message.setIsRefresh(false);
			message.addParam(gainLogList.pageKey, gainLogList.pageValue);
			sendMessage(message);
		}
		return sendMessage;
	}
	
	/**
	 * Always ends the pull-refresh animation; failure also hides the footer's content and detaches
	 * it from the list.
	 */
	public void finishLoading(boolean isSuccess) {
		listView.completePullRefresh();
		if (isSuccess) {
			footerView.hideLoading();
		} else {
			footerView.hideContent();
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Shows the footer only when hasMore is exactly 1, and shows the empty tip when the list holds
	 * no entries.
	 */
	public void showData(GainLogList gainLogList){
		adapter.setGainLogList(gainLogList);
		listView.onDataChanged();
		if (gainLogList.hasMore == 1) {
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
		if (gainLogList == null || gainLogList.getGainLogNum() == 0) {
			showEmptyTip(true);
		}else{
			showEmptyTip(false);
		}
	}
	
	public void showEmptyTip(boolean isEmpty){
		if (isEmpty) {
			emptyTip.setVisibility(View.VISIBLE);
		}else{
			emptyTip.setVisibility(View.GONE);
		}
	}
}
