/*
 * Shared paged list screen with pull-to-refresh that shows users in a FollowListAdapter and opens
 * AnchorDetailsActivity on tap. Subclasses supply the paging model and the HTTP listener, which
 * onCreateView registers before building the view. Pull refresh calls onRefresh and reaching the
 * bottom calls loadMore, and both ask the model to send a request. The subclass listener then
 * calls onListLoaded, which merges the page into the model's list and redraws through showData.
 * isLoadingMore blocks a second load-more until a response or an error clears it.
 */
package cn.peldarel.sweetcone.calllist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.adp.widget.ListView.PullViewHolder;
import cn.peldarel.sweetcone.adapter.FollowListAdapter;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListModel;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.itemview.FollowItemView;

import com.hudongdianjing.liao.R;

public abstract class BaseAnchorListFragment extends BaseFragment {
	private Context context;

	private ListViewHolder pullRefreshView;
	private LoadingView footerView;

	private TextView emptyTip;
	protected BBListView listView;
	private View rootView;
	protected boolean isLoadingMore;
	private FollowListAdapter adapter;

	public boolean isDataLoaded;

	private View initContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.ancher_list_layout, container,
				false);
		context = getActivity();

		listView = (BBListView) rootView.findViewById(R.id.list);
		emptyTip = (TextView) rootView.findViewById(R.id.empty_tip);

		footerView = new LoadingView(context);
		pullRefreshView = new ListViewHolder(context);
		listView.setPullRefresh(pullRefreshView);
		listView.addFooterView(footerView);
		// The footer starts invisible but attached; showData later shows or hides it by hasMore.
		footerView.setVisibility(View.INVISIBLE);
		adapter = new FollowListAdapter(getActivity());
		listView.setAdapter(adapter);

		pullRefreshView.setOnPullRefreshListener(new PullViewHolder.OnPullRefreshListener() {
			@Override
			public void onPullRefresh(boolean arg0) {
				onRefresh();
			}
		});

		listView.setOnSrollToBottomListener(new BdListView.OnScrollToBottomListener() {
			@Override
			public void onScrollToBottom() {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only FollowItemView rows open details; other rows such as the footer are ignored.
				if (!(view instanceof FollowItemView)) {
					return;
				}
				User data = ((FollowItemView) view).getData();
				AnchorDetailsActivity.startWithUser(getActivity(), data);
			}
		});

		listView.startPullRefresh();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		prepareLoad();
		if (!getListModel().refresh()) {
			finishLoading(true); // 防止刷新事件未执行
		}
	}

	@Override
	public void onTabReselected() {
		scrollToTop(); // 点击当前Tab，返回到顶部
	}

	public void scrollToTop() {
		// At the top, a tab reselect triggers a refresh instead of scrolling.
		if (listView.getFirstVisiblePosition() == 0) {
			listView.startPullRefresh();
		} else {
			AnimUtil.stopScroll(listView);
			// Far down, jumping to row 2 first keeps the smooth scroll short: from row 40 only two
			// rows animate instead of forty.
			if (listView.getFirstVisiblePosition() >= 3) {
				listView.setSelection(2);
			}
			listView.smoothScrollToPosition(0);
		}
	}

	public void loadMore() {
		prepareLoad();
		// A second bottom-scroll while a page is pending is ignored; if the model declines to
		// load, the footer is removed.
		if (!isLoadingMore) {
			if (!getListModel().loadMore()) {
				finishLoading(false);
			} else {
				footerView.showLoading();
				isLoadingMore = true;
			}
		}
	}

	public void finishLoading(boolean hasMore) {
		listView.stopPullRefresh();
		// With hasMore true only the spinner is hidden; with false the footer is detached from the
		// list rather than hidden.
		if (hasMore) {
			footerView.hideLoading();
		} else {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerListener(getMessageListener());
		return initContentView(inflater, container);
	}

	/**
	 * true shows the empty tip and false hides it.
	 */
	public void showEmptyTip(boolean show) {
		if (show) {
			emptyTip.setVisibility(View.VISIBLE);
		} else {
			emptyTip.setVisibility(View.GONE);
		}
	}

	public void showData(AnchorListData data) {
		if (data != null) {
			adapter.setUsers(data.userList);
		} else {
			adapter.setUsers(null);
		}
		listView.completePullRefresh();
		// A hasMore of 1 shows the footer; any other value hides it.
		if (data.hasMore == 1) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		if (data != null && data.getUserNum() != 0) {
			showEmptyTip(false);
		} else {
			showEmptyTip(true);
		}
	}

	protected abstract AnchorListModel getListModel();

	protected abstract HttpMessageListener getMessageListener();

	/**
	 * Marks the first load done and resets the footer as if more pages exist. A refresh returning
	 * no data, no list or hasMore 0 then removes the footer. Example: a refresh with hasMore 0
	 * ends with no footer, while a load-more page with hasMore 0 only gets its footer hidden in
	 * showData.
	 */
	protected void onListLoaded(AnchorListData data, boolean refresh) {
		isDataLoaded = true;
		finishLoading(true);
		if (refresh) {
			if (data == null || data.userList == null || data.hasMore == 0) {
				finishLoading(false);
			}
		}
		// A refresh clears earlier rows so the new first page replaces them; a load-more page is
		// appended by mergeList.
		if (refresh) {
			getListModel().getListData().clear();
		}
		getListModel().getListData().mergeList(data);
		showData(getListModel().getListData());
		isLoadingMore = false;
	}

}
