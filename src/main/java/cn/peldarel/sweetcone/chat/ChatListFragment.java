/*
 * Fragment that lists the signed-in user's chat sessions. requestChatList sends message 1045000
 * when an account exists, and chatListListener ends the refresh, stores the returned data and
 * hands it to the adapter, switching an empty tip on or off. A long press stores the row's user
 * and opens a block, report or delete menu; each choice ends in deleteChat, and when the delete
 * reply succeeds deleteListener reloads the list. syncStatusListener reloads when new messages are
 * flagged and passes the unread count to the callback.
 */
package cn.peldarel.sweetcone.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.tabHost_new.app.UnreadCountCallback;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.adp.widget.ListView.PullViewBase;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.itemview.AnchorItemView;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.chat.chatmsg.ChatMsgActivity;
import cn.peldarel.sweetcone.chat.data.IMChatData;
import cn.peldarel.sweetcone.chat.data.IMChatListData;
import cn.peldarel.sweetcone.chat.response.IMChatListResponse;
import cn.peldarel.sweetcone.data.SyncStatusData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

import com.hudongdianjing.liao.R;

public class ChatListFragment extends BaseFragment {

	private ChatListAdapter adapter;
	private IMChatListData chatListData;
	private LoadingView footerView;
	private BBListView listView;
	private ListViewHolder pullRefreshView;

	private View rootView;
	private TextView emptyTip;
	private Context activity;
	// sync status, how much new information
	private UnreadCountCallback unreadCallback;
	private User selectedUser;
	private AlertDialog menuDialog = null;

	/**
	 * The which index follows the item order built in showMenu: 0 blocks, 1 reports and 2 deletes
	 * the chat.
	 */
	private android.content.DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick( DialogInterface dialog, int which ) {
			// selectedUser is copied now, so the block and report callbacks, which run later,
			// still delete the chat of the row that was pressed even if another row is
			// long-pressed in the meantime.
			final User user = selectedUser;
			// Only clicks from the current menu dialog act, and a click from any other dialog is
			// ignored.
			if ( dialog == menuDialog ) {
				switch ( which ) {
					case 0:
						// 拉黑
						UserHelper.blockUser(getActivity(), user, new Runnable() {
							@Override
							public void run() {
								//拉黑后删除该聊天会话
								deleteChat(user);
							}
						});
						break;
					case 1:
						UserHelper.reportUser(getActivity(), user, new Runnable() {
							@Override
							public void run() {
								//举报后删除该聊天会话
								deleteChat(user);
							}
						});
						break;
					case 2://删除
						deleteChat(user);
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * A new dialog is built on each call and kept in menuDialog, which menuClickListener compares
	 * against; the item order here must stay in step with the switch cases there.
	 */
	public void showMenu( android.content.DialogInterface.OnClickListener listener ) {
		String[] items;
		items = new String[]{ getResources().getString(R.string.add_black), getResources().getString(R.string.report), getResources().getString(R.string.delete) };

		AlertDialog.Builder dialog = new AlertDialog.Builder( getActivity() );
		dialog.setTitle( getResources().getString( R.string.chat_menu_title ) );
		dialog.setItems( items, listener );
		menuDialog = dialog.create();
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}

	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			AnchorItemView itemView = (AnchorItemView) view;
			User user = itemView.getData();
			AnchorDetailsActivity.startWithUser( getActivity(), user );
		}
	};

    /**
     * Asks the server to drop the chat with this user. The list is not changed here;
     * deleteListener reloads it once the reply succeeds.
     */
    private void deleteChat(User user) {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1045003);
        msg.addParam("yUId", user.userBase.uId);
        sendMessage(msg);
    }

    /**
     * rootView must already be inflated, which onCreateView does before it calls this method.
     */
    private View initViews() {
        activity = getActivity();
        listView = (BBListView) rootView.findViewById(R.id.list);

        emptyTip = ( TextView ) rootView.findViewById( R.id.empty_tip );
        footerView = new LoadingView( activity );
        pullRefreshView = new ListViewHolder( activity );
        listView.setPullRefresh( pullRefreshView );

        footerView.setVisibility( View.GONE );
        footerView.setBackgroundResource(R.color.dark_yellow);
        adapter = new ChatListAdapter(getActivity());
        listView.setAdapter(adapter);

        // A pull-down goes to onPullRefresh, the only path that requests with isManual set to 1.
        pullRefreshView.setOnRefreshListener( new PullViewBase.OnRefreshListener() {

            @Override
            public void onRefresh( boolean draging ) {
                onPullRefresh();
            }
        } );
        listView.setOnSrollToBottomListener( new BdListView.OnScrollToBottomListener() {

            @Override
            public void onScrollToBottom() {
            }
        } );

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view,
                                     int i, long l ) {
                // The list's items are the adapter's IMChatData entries, so a tap opens the
                // message screen for that chat's user.
                IMChatData chatData = (IMChatData) adapterView.getItemAtPosition( i );
                ChatMsgActivity.launch(getActivity(), chatData.user);
            }
        } );

        listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick( AdapterView<?> adapterView,
                                            View view, int i, long l ) {
                IMChatData chatData = (IMChatData) adapterView.getItemAtPosition(i);
                // The user is kept in a field because the dialog callback fires later and gets
                // only the item index.
                selectedUser = chatData.user;
                showMenu(menuClickListener);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        } );
        return rootView;
    }

    public void setUnreadCallback(UnreadCountCallback callback) {
        unreadCallback = callback;
    }

    @Override
    public void onPullRefresh() {
        // When no request was sent because no user is signed in, the refresh is ended at once so
        // the pull indicator does not stay open.
        beginRefresh();
        if (!requestChatList(1)) {
            onLoadComplete(true);
        }
    }
    @Override
    public void onTabReselected() {
        scrollToTop();
    }

    public void scrollToTop() {
        // At the top, a reselect starts a pull refresh; further down the list scrolls back to the
        // top. If row 3 or a later one is first visible, it jumps to row 2 first, so from row 40
        // the animation covers only the last two rows.
        if ( listView.getFirstVisiblePosition() == 0 ) {
            listView.startRefresh();
        } else {
            AnimUtil.stopScroll( listView );
            if ( listView.getFirstVisiblePosition() >= 3 ) {
                listView.setSelection( 2 );
            }
            listView.smoothScrollToPosition( 0 );
        }

    }

    /**
     * With hasMore true only the footer's loading state is hidden; with false the footer is taken
     * off the list.
     */
    public void onLoadComplete( boolean hasMore ) {
        listView.completeRefresh();
        if ( hasMore ) {
            footerView.hideLoading();
        } else {
            listView.removeFooterView( footerView );
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The listeners are registered before the layout is inflated, and again each time
        // onCreateView runs.
        registerListener( syncStatusListener );
        registerListener(chatListListener);
        registerListener(deleteListener);
        rootView = inflater.inflate(R.layout.chat_list_layout, container, false);
        initViews();
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads with isManual 0, and with no account it only closes the refresh
        // state. The notify redraws the rows already held before any reply arrives.
        if(!requestChatList(0)){
            onLoadComplete(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged( boolean isVisibleToUser ) {
        super.onVisibilityChanged( isVisibleToUser );
        // This reload runs on every visibility change, whether the fragment is being shown or
        // hidden.
        if(!requestChatList(0)){
            onLoadComplete(true);
        }
    }

    public HttpMessageListener chatListListener = new HttpMessageListener( 1045000 ) {
        @Override
        public void onMessage( ResponsedMessage responsedMessage ) {
            handleResponse( (HttpResponsedMessage) responsedMessage );
        }

        public void handleResponse( HttpResponsedMessage responsedMessage ) {
            // Every response ends the refresh; one with an error, or of another class, leaves the
            // list unchanged.
            onLoadComplete(true);
            // A reply that passes this check replaces chatListData as a whole, so the shown list
            // always matches the latest successful reply.
            if ( !responsedMessage.hasError() && responsedMessage instanceof IMChatListResponse ) {
                chatListData = ( (IMChatListResponse) responsedMessage ).mData;
                showChatList( chatListData );
            }
        }

    };

    public HttpMessageListener deleteListener = new HttpMessageListener( 1045003 ) {
        @Override
        public void onMessage( ResponsedMessage responsedMessage ) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        // On failure the server's error text is shown and the list stays as it was. On success the
        // list is reloaded, so a deleted chat disappears only when the new list arrives.
        public void handleResponse( HttpResponsedMessage responsedMessage ) {
            if ( responsedMessage.hasError() ) {
                showToast(responsedMessage.getErrorString());
            } else {
                requestChatList(0);
            }
        }
    };

    public HttpMessageListener syncStatusListener = new HttpMessageListener(1001007) {
        @Override
        public void onMessage( ResponsedMessage responsedMessage ) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse( HttpResponsedMessage responsedMessage ) {
            if ( !responsedMessage.hasError() && responsedMessage instanceof SyncStatusResponseMessage ) {
                SyncStatusData syncData = ( (SyncStatusResponseMessage) responsedMessage ).getData();
                // A status reply without data is ignored and the unread count is left as it was.
                if (syncData == null) {
                    return;
                }
                // 如果有新 的消息
                if (syncData.bolNewMsg>0) {
                    requestChatList(0);
                }

                // When a callback is set it always receives a count here: msgNewNum if positive,
                // otherwise 0, so a msgNewNum of 0 or -1 both report 0.
                if (syncData.msgNewNum > 0 && unreadCallback != null) {
                    unreadCallback.onUnreadCount(syncData.msgNewNum);
                } else if (unreadCallback != null) {
                    unreadCallback.onUnreadCount(0);
                }
            }
        }
    };

    /**
     * The adapter gets this.chatListData, which chatListListener assigns just before the call, and
     * not the argument. The empty tip shows when that data is null or its chat list is null or has
     * no entries.
     */
    public void showChatList(IMChatListData chatListData) {
        adapter.setListData(this.chatListData);
        adapter.notifyDataSetChanged();

		if ( this.chatListData == null || this.chatListData.chat == null || this.chatListData.chat.size() == 0 ) {
			setEmptyTipVisible( true );
		} else {
			setEmptyTipVisible( false );
		}
	}

    public void setEmptyTipVisible(boolean isVisible) {
        if (isVisible) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether a request was sent; false means no user is signed in, and the callers then
     * end the refresh themselves. isManual is 1 only from onPullRefresh and 0 from every other
     * caller.
     */
    public boolean requestChatList(int isManual) {
        boolean ret = false;
        if (AccountManager.getInstance().getUser() != null) {
            BBBaseHttpMessage m = new BBBaseHttpMessage(
                    1045000);
            m.addParam(
                    "uId",
                    AccountManager.getInstance().getUser().userBase.uId);

            m.addParam("lastMId", 0);
            // 1 表示用户手动下拉刷新, 0 表示其他情况
            m.addParam("isManual", isManual);
            sendMessage(m);

            ret = true;
        }
        return ret;

    }

}
