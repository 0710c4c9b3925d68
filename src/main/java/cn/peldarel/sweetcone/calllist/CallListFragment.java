/*
 * Paged list of users with pull-to-refresh, shown through an AnchorListAdapter, with a long-press
 * menu to block, report or delete an entry and a tab badge driven by sync-status responses.
 * onCreateView registers two HTTP listeners. Responses to 1043002 tagged with this fragment's id
 * feed onListLoaded, and responses to 1001007 set the badge through the TabBadgeListener from
 * setTabListener. A long press stores the row's user in selectedUser before showing the menu, and
 * the menu listener reads that field when an item is picked, so they must run in that order. Every
 * visibility change refreshes the list and clears the badge.
 */
package cn.peldarel.sweetcone.calllist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.tabHost_new.app.TabBadgeListener;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.adp.widget.ListView.PullViewHolder;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.adapter.AnchorListAdapter;
import cn.peldarel.sweetcone.adapter.ChatItemMessage;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListResponsedMessage;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.SyncStatusData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.itemview.AnchorItemView;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

import com.hudongdianjing.liao.R;

public class CallListFragment extends BaseFragment {

	/**
	 * Holds the dialog most recently built by showMenu; the menu listener acts only on clicks
	 * coming from that dialog.
	 */
	private AlertDialog menuDialog = null;
	private Context context;

	private ListViewHolder pullRefreshView;
	private LoadingView footerView;

	private TextView emptyTip;
	private BBListView listView;
	private View rootView;

	private boolean isLoadingMore;

    private TabBadgeListener tabHostListener;
	private ChatItemMessage listDataManager = new ChatItemMessage(getUniqueId());

    private AnchorListData anchorListData;

    private AnchorListAdapter adapter;

	/**
	 * Written by the long-click listener and read by the menu listener. It is copied into a final
	 * local, so the block and report callbacks remove the user selected at click time even if
	 * another long press changes the field before confirmation.
	 */
	private User selectedUser;

    private DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final User user = selectedUser;
            if (dialog == menuDialog) {
                // These indexes follow the order of items built in showMenu (0 block, 1 report, 2
                // delete); reordering one without the other runs the wrong action.
                switch (which) {
                    case 0:
                        // The row is removed only if the confirmation dialog is accepted, because
                        // removeUser runs inside the callback.
                        UserHelper.blockUser(getActivity(), user, new Runnable() {
                            @Override
                            public void run() {
                                removeUser(user);
                            }
                        });
                        break;
                    case 1:
                        UserHelper.reportUser(getActivity(), user, new Runnable() {
                            @Override
                            public void run() {
                                removeUser(user);
                            }
                        });
                        break;
                    case 2:
                        deleteUser(user);
                        break;
                }
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The cast requires the adapter to attach this listener only to AnchorItemView rows.
            selectedUser = ((AnchorItemView) view).getData();
            showMenu(menuClickListener);
            return true;
        }
    };
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User user = ((AnchorItemView) view).getData();
            AnchorDetailsActivity.startWithUser(getActivity(), user);
        }
    };
    private HttpMessageListener anchorListListener = new HttpMessageListener(
			1043002) {

		@Override
		public void onMessage(ResponsedMessage responsedMessage) {
			handleResponse((HttpResponsedMessage)responsedMessage);
		}
		
		public void handleResponse(HttpResponsedMessage res) {
            if (res.hasError()) { // 收到的消息包含错误信息
				showToast(res.getErrorString());
				// Clearing isLoadingMore with the spinner lets the next scroll to the bottom
				// retry.
				finishLoading(true);
				isLoadingMore = false;
			} else if (res instanceof AnchorListResponsedMessage && (res.getOrginalMessage().getTag() == getUniqueId())){

				if (res instanceof AnchorListResponsedMessage) {
					AnchorListData data = ((AnchorListResponsedMessage) res)
							.getData();
					BaseWaterFlowMessage oriMsg = (BaseWaterFlowMessage) res
							.getOrginalMessage();
					onListLoaded(data, oriMsg.isRefresh());
				}
			}
		}
	};


	private View initView() {
		context = getActivity();

		listView = (BBListView) rootView.findViewById(R.id.list);
		emptyTip = (TextView) rootView.findViewById(R.id.empty_tip);

        footerView = new LoadingView(context);
		pullRefreshView = new cn.peldarel.adk.core.widget.ListViewHolder(context);
		listView.setPullRefresh(pullRefreshView);
        listView.addFooterView(footerView);
		// The footer stays hidden at first; showData reveals it when hasMore is 1.
		footerView.setVisibility(View.GONE);
		footerView.setBackgroundResource(R.color.dark_yellow);
		
		adapter = new AnchorListAdapter(getActivity());
        adapter.setOnLongClickListener(longClickListener);
        adapter.setOnClickListener(itemClickListener);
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


		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Runs on each visibility change in either direction, since isVisibleToUser is not
        // checked, and then resets the badge to 0.
        onRefresh();
        if (tabHostListener != null) {
            tabHostListener.setBadgeNum(0);
        }
    }



    public void setTabListener(TabBadgeListener listener) {
        tabHostListener = listener;
    }


    public void showMenu(
			DialogInterface.OnClickListener menuClickListener) {
        CharSequence[] items;
		items = new CharSequence[] {
				getResources().getString(R.string.add_black),
				getResources().getString(R.string.report),
				getResources().getString(R.string.delete), };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.chat_menu_title));
		builder.setItems(items, menuClickListener);
		menuDialog = builder.create();
		// Tapping outside dismisses the menu without calling the click listener.
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}

	@Override
	public void onRefresh() {
		prepareLoad();
		if (!listDataManager.refresh()) {
			finishLoading(true); // 防止刷新事件未执行
		}
	}
	
	@Override
	public void onTabReselected() {
		scrollToTop(); // 点击当前Tab，返回到顶部
	}


	/**
	 * At the top, a reselect refreshes. Further down, it jumps to row 2 when at row 3 or beyond
	 * and then smooth-scrolls, so from row 40 only two rows animate.
	 */
	public void scrollToTop() {
        if (listView.getFirstVisiblePosition() == 0) {
            listView.startPullRefresh();
        } else {
			AnimUtil.stopScroll(listView);
            if (listView.getFirstVisiblePosition() >= 3) {
                listView.setSelection(2);
            }
            listView.smoothScrollToPosition(0);
        }
    }

	public void loadMore() {
		prepareLoad();
		// Pending pages block new requests, and a model that refuses to load has the footer
		// removed.
		if (!isLoadingMore) {
			if (!listDataManager.loadMore()) {
				finishLoading(false);
			} else {
				footerView.showLoading();
				isLoadingMore = true;
			}
		}
	}

	public void finishLoading(boolean hasMore) {
        listView.stopPullRefresh();
		if (hasMore) {
			footerView.hideLoading();
		} else {
            // When no more pages exist, the footer is detached, not just hidden.
            listView.removeFooterView(footerView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		registerListener(anchorListListener);
		registerListener(syncStatusListener);
		rootView = inflater.inflate(
				R.layout.call_list_layout, container, false);
		initView();
		return rootView;
	}

    public void showEmptyTip(boolean show) {
        if (show) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
    }

	public void showData(AnchorListData data) {
		anchorListData = data;
        adapter.setData(data);
        listView.completePullRefresh();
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

	/**
	 * List.remove matches by equals. The list is redrawn only when something was removed, and the
	 * return value says whether it was.
	 */
	private boolean removeUser(User user) {
		boolean s = false;
		AnchorListData data = adapter.getData();
		if (data != null && data.userList != null) {
			s = data.userList.remove(user);
		}
		if (s) {
			showData(data);
		}
		return s;
	}

	/**
	 * Sends a delete request keyed by the user's record zId and removes the row at once, without
	 * waiting for the server's reply.
	 */
	private void deleteUser(User user) {
		BBBaseHttpMessage message = new BBBaseHttpMessage<>(
				1043011);
		message.addParam("zId", user.userRecord.zId);
		sendMessage(message);
		removeUser(user);
	}
    /**
     * Resets the footer as if more pages exist, then removes it on a refresh with no data, no list
     * or hasMore 0. A refresh clears the model's list before merging, while load-more appends.
     */
    private void onListLoaded(AnchorListData data, boolean refresh) {
        finishLoading(true);
        if (refresh) {
            if (data == null || data.userList == null
                    || data.hasMore==0) {
                finishLoading(false);
            }
        }
        if (refresh) {
            listDataManager.getListData().clear();
        }
        listDataManager.getListData().mergeList(data);
        showData(listDataManager.getListData());
        isLoadingMore = false;

    }


    // 更新聊天历史的未读消息提示
	public HttpMessageListener syncStatusListener = new HttpMessageListener(1001007) {
		@Override
		public void onMessage(ResponsedMessage responsedMessage) {
			handleResponse((HttpResponsedMessage)responsedMessage);
		}
		public void handleResponse(HttpResponsedMessage res) {
			// Error responses and other message types leave the badge as it is.
			if (!res.hasError() && (res instanceof SyncStatusResponseMessage)){
				SyncStatusData data = ((SyncStatusResponseMessage) res).getData();
				if (data != null) {
					// The badge shows missedZNum while it is positive. Otherwise it is reset to 0.
					if (data.missedZNum > 0 && tabHostListener != null) {
						if (tabHostListener != null) {
							tabHostListener.setBadgeNum(data.missedZNum);
						}
					}else{
						if (tabHostListener != null) {
							tabHostListener.setBadgeNum(0);
						}
					}

				}
			}
		}
	};

}
