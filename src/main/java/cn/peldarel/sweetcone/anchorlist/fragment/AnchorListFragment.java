/*
 * Shows a pull-to-refresh, paged list of users fetched through AnchorListRequestModel, and the
 * page type read from the arguments decides between an empty-list tip and a grab button.
 * listListener receives responses for three commands and keeps only those whose original message
 * tag equals getUniqueId(). handleListResult merges each page into the model's list data, and
 * showAnchorList then rebinds the adapter, footer and empty tip. A SysResumeResponse event from
 * EventBus sets the grab button's state; tapping the button shows a dialog whose Runnable sends
 * command 1040009. grabListener handles that response by filling grabData and opening or
 * refreshing a dialog that lists those users.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.ListViewHolder;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.widget.ListView.BdListView;
import cn.peldarel.adp.widget.ListView.PullRefreshView;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.ChatRoomActivity;
import cn.peldarel.chatroom.entry.ChatRoomEntry;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListRequestModel;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListResponsedMessage;
import cn.peldarel.sweetcone.anchorlist.view.AnchorItemView;
import cn.peldarel.sweetcone.anchorlist.view.GrabListItemView;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SysResumeResponse;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorListFragment extends BaseFragment {

    private View rootView;
    private BBListView listView;
    private AnchorListAdapter anchorAdapter;
    private LoadingView footerView;
    private AnchorListData anchorListData;
    private TextView emptyTipView;
    private Context context;
    private ListViewHolder pullRefreshView;

    /**
     * Set when the first list result is handled; until then every visibility change asks the model
     * to refresh again.
     */
    private boolean dataLoaded;

    /**
     * True while a load-more request is outstanding; it is set only after the model accepts the
     * request and cleared on this fragment's result or error, so scroll-to-bottom events in
     * between send nothing.
     */
    private boolean loadingMore;

    /**
     * Built with getUniqueId(), the same id listListener compares against each response's original
     * message tag.
     */
    private AnchorListRequestModel anchorModel = new AnchorListRequestModel(getUniqueId());

    /**
     * Read from the "ARG_PAGE" argument in initView and passed to the model as its request type;
     * it also gates updateGrabButton and grabListener.
     */
    private int pageType;// 0：显示无关注提示，1：显示抢按钮

    /**
     * initView reads the page type back with getArguments(), so instances are expected to come
     * from this factory.
     */
    public static AnchorListFragment newInstance(int pageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_PAGE", pageType);
        AnchorListFragment fragment = new AnchorListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One listener object serves all three list commands registered in onCreateView.
     */
    private HttpMessageListener listListener = new HttpMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            int cmd = responsedMessage.getCmd();
            // Responses with any other command are ignored.
            if (cmd == 1040004 || cmd == 1040005 || cmd == 1040001) {
                // Errors are toasted for every matching response, but the loading state is reset
                // only for this fragment's own requests; finishLoading(true) keeps the footer, and
                // clearing loadingMore lets the next scroll to the bottom try again.
                if (responsedMessage.hasError()) {
                    showToast(responsedMessage.getErrorString());
                    if (responsedMessage.getOrginalMessage().getTag() == getUniqueId()) {
                        finishLoading(true);
                        loadingMore = false;
                    }
                } else {
                    if (responsedMessage instanceof AnchorListResponsedMessage) {
                        // isRefresh comes from the original BaseWaterFlowMessage, so a refresh
                        // response replaces the list and a load-more response appends to it.
                        if (responsedMessage.getOrginalMessage().getTag() == getUniqueId() && responsedMessage instanceof AnchorListResponsedMessage) {
                            AnchorListResponsedMessage msg = (AnchorListResponsedMessage) responsedMessage;
                            handleListResult(msg.getData(), ((BaseWaterFlowMessage) msg.getOrginalMessage()).isRefresh());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // grabListener is registered once per fragment here, while listListener is registered in
        // onCreateView.
        registerListener(grabListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so EventBus stops delivering SysResumeResponse after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the page type, builds the list with its pull-refresh header and loading footer, and
     * wires refresh, scroll-to-bottom and item clicks; it ends with startPullRefresh on the list.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = getArguments();
        pageType = args.getInt("ARG_PAGE");
        // Set before any refresh so the model's first request uses this page type.
        anchorModel.setRequestType(pageType);

        rootView = inflater.inflate(R.layout.ancher_list_layout, container, false);
        this.context = getActivity();
        listView = (BBListView) rootView.findViewById(R.id.list);
        emptyTipView = (TextView) rootView.findViewById(R.id.empty_tip);

        footerView = new LoadingView(context);

        pullRefreshView = new ListViewHolder(context);
        listView.setPullRefresh(pullRefreshView);

        // The footer is added only here; finishLoading(false) removes it and nothing in this class
        // adds it back.
        listView.addFooterView(footerView);

        // Stays invisible until showAnchorList sees hasMore == 1.
        footerView.setVisibility(View.INVISIBLE);

        anchorAdapter = new AnchorListAdapter(getActivity());
        listView.setAdapter(anchorAdapter);

        grabButton = (ImageView) rootView.findViewById(R.id.grab);
        // Only page type 0 sets the no-followers text; other types keep the layout's text.
        if(pageType == 0) {
            emptyTipView.setText(getResources().getString(R.string.no_followers_tip));
        }
        pullRefreshView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isError) {
                onPullRefresh();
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only AnchorItemView rows open details; other rows such as the footer are ignored.
                if (!(view instanceof AnchorItemView)) {
                    return;
                }
                AnchorItemView v = (AnchorItemView) view;
                User user = v.getData();
                AnchorDetailsActivity.startWithUser(getActivity(),user);

            }
        });

        listView.startPullRefresh();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current adapter data on each resume.
        anchorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Keeps refreshing until handleListResult sets dataLoaded; after that, visibility changes
        // no longer reload.
        if (!dataLoaded) {
            anchorModel.refresh();
        }
    }

    /**
     * Found in initView; only updateGrabButton changes it, and only when pageType is 1.
     */
    private ImageView grabButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grab:
                requestGrab();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onReceiveSysResumeMsg(SysResumeResponse msg) {
        updateGrabButton(msg.zhuboGrabStatus);
    }
    /**
     * 	状态，2：显示可点击的抢按钮，1：显示不可点击的按钮，其他：隐藏按钮。
     */
    public void updateGrabButton(int status) {
        // Other page types ignore the status, so the button keeps the state it has in the layout.
        if (pageType == 1) {
            if (status == 2) {
                grabButton.setVisibility(View.VISIBLE);
                grabButton.setImageResource(R.drawable.but_daren_qiang_n);
                grabButton.setOnClickListener(this);
            } else if (status == 1){
                grabButton.setVisibility(View.VISIBLE);
                grabButton.setImageResource(R.drawable.but_daren_qiang_s);
                // Status 1 swaps the image and drops the click listener, so taps do nothing.
                grabButton.setOnClickListener(null);
            } else {
                grabButton.setVisibility(View.GONE);
                // The listener set by an earlier status 2 is left in place, but the button is
                // GONE, so it cannot be tapped.
                grabButton.setImageResource(R.drawable.but_daren_qiang_n);
            }
        }
    }

    @Override
    public void onPullRefresh() {
        prepareLoad();
        // If the model does not start a refresh, the pull-refresh indicator is stopped at once;
        // true keeps the footer.
        if (!anchorModel.refresh()) {
            finishLoading(true);
        }
    }

    @Override
    public void onReselect() {
        scrollToTop();
    }

    /**
     * At the top, a new pull refresh starts; otherwise the scroll stops, and from position 3 or
     * beyond the list first jumps to 2, so that for example from 20 the animation only runs 2→0.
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
        if (!loadingMore) {
            // If the model does not start a request, finishLoading(false) removes the footer;
            // otherwise the spinner shows and loadingMore blocks repeats.
            if (!anchorModel.loadMore()) {
                finishLoading(false);
            } else {
                footerView.showLoading();
                loadingMore = true;
            }
        }
    }

    /**
     * Both branches stop pull refresh; true only hides the footer spinner, while false removes the
     * footer from the list.
     */
    public void finishLoading(boolean hasMore) {
        listView.stopPullRefresh();
        if (hasMore) {
            footerView.hideLoading();
        } else {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered each time the view is created, with the same listener for all three commands.
        registerCmdListener(1040001, listListener);
        registerCmdListener(1040005, listListener);
        registerCmdListener(1040004, listListener);

        return initView(inflater, container);
    }

    public void setEmptyTipVisible(boolean isVisible) {
        if (isVisible) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * set the anchor list data to the list view
     */
    public void showAnchorList(AnchorListData data) {
        this.anchorListData = data;
        anchorAdapter.setData(data);

        listView.notifyDataLoaded();
        // Only hasMore == 1 shows the footer; any other value hides it.
        if (data.hasMore == 1) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        // The empty tip shows when the merged list has zero users, for example after a refresh
        // returns none.
        if (anchorListData == null || anchorListData.getUserNum() == 0) {
            setEmptyTipVisible(true);
        } else {
            setEmptyTipVisible(false);
        }
    }

    private void requestGrab() {
        // The Runnable passed to the dialog sends command 1040009 with the id from
        // UserSettingsManager; grabListener handles the reply.
        DialogFactory.showCommonDialog(getContext(),
                false,
                getString(R.string.grab_prompt_title),
                getString(R.string.grab_prompt_summary),
                new Runnable() {
                    @Override
                    public void run() {
                        BBBaseHttpMessage msg = new BBBaseHttpMessage(1040009);
                        msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                        sendMessage(msg);
                    }
                }, "");
    }

    /**
     * Trace for a refresh with hasMore 0: finishLoading(true) stops the indicators, then
     * finishLoading(false) removes the footer. Load-more results never remove the footer here.
     */
    private void handleListResult(AnchorListData anchorListData, boolean isRefresh) {
        dataLoaded = true;
        finishLoading(true);
        if (isRefresh) {
            if (anchorListData == null || anchorListData.userList == null
                    || anchorListData.hasMore == 0) {
                finishLoading(false);
            }
        }
        if (isRefresh) {
            // A refresh clears the pages gathered so far before merging, so page one replaces the
            // old content; load-more results are appended by mergeList.
            anchorModel.getListData().clear();
        }
        anchorModel.getListData().mergeList(anchorListData);
        showAnchorList(anchorModel.getListData());

        // Cleared only after the data is shown, so the next loadMore can start.
        loadingMore = false;
    }

    /**
     * Handles only command 1040009 and acts only when pageType is 1.
     */
    private HttpMessageListener grabListener = new HttpMessageListener(1040009) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            if (pageType == 1) {
                if (responsedMessage.hasError()) {
                    showToast(responsedMessage.getErrorString());
                } else {
                    if (responsedMessage instanceof AnchorListResponsedMessage) {
                        // Ignores further responses until showGrabList finishes and resets
                        // grabRequested.
                        if (!grabRequested) {
                            grabRequested = true;
                            AnchorListResponsedMessage msg = (AnchorListResponsedMessage) responsedMessage;
                            // grabData is shared with GrabListAdapter and the dialog's item click,
                            // so replacing it changes what the dialog shows once the adapter is
                            // notified.
                            grabData = msg.getData();
                            showGrabList();
                        }
                    }
                }
            }
        }
    };

    private AnchorListData grabData;

    private Dialog grabDialog = null;
    private ListView grabListView = null;
    private GrabListAdapter grabAdapter = new GrabListAdapter();

    /**
     * The first call builds the dialog; later calls made while it exists only rebind the adapter.
     * Close, refresh and dismiss all null grabDialog and grabListView, so the next response builds
     * a fresh dialog.
     */
    private synchronized void showGrabList() {
        if (grabDialog == null) {
            View view = (LayoutInflater.from(getContext())).inflate(
                    R.layout.dialog_open_grab_list,
                    null);
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grabDialog != null) {
                        grabDialog.dismiss();
                        grabDialog = null;
                        grabListView = null;
                    }
                }
            });
            view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the grab request again and closes the dialog; grabListener opens a new
                    // one when the response arrives.
                    BBBaseHttpMessage msg = new BBBaseHttpMessage(1040009);
                    msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                    sendMessage(msg);

                    if (grabDialog != null) {
                        grabDialog.dismiss();
                        grabDialog = null;
                        grabListView = null;
                    }
                }
            });
            grabListView = (ListView) view.findViewById(R.id.grablist);
            grabListView.setAdapter(grabAdapter);
            grabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes grabData.userList directly, the same list the adapter
                    // counts.
                    final User user = grabData.userList.get(position);
                    // Only users whose userZhibo.status is 0 enter a room; clicks on other rows do
                    // nothing.
                    if (user.userZhibo.status == 0) {
                        ChatRoomEntry entry = new ChatRoomEntry((ActivityLauncher)getActivity(), new ChatRoomEntry.EntryCallback() {
                            @Override
                            public void onEntryReady(AgrCallParam agrdata) {
                                ChatRoomActivity.launch(getActivity(), user, agrdata, 2, 2);
                            }

                            @Override
                            public void onEntryError(int errno, String erstr) {

                            }
                        });
                        // Uses the own id from UserSettingsManager and the chosen user's uId;
                        // ChatRoomActivity launches in onEntryReady, and onEntryError does
                        // nothing.
                        entry.enterRoom(UserSettingsManager.getInstance().getNewUid(), user.userBase.uId, 2);
                    }
                }
            });

            grabDialog = DialogFactory.createDialogWindow(getActivity(), view);
            grabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both references on any dismissal makes the next showGrabList build
                    // the dialog again.
                    grabDialog = null;
                    grabListView = null;
                }
            });
        } else {
            if (grabListView != null) {
                // An open dialog just redraws from the new grabData.
                grabAdapter.notifyDataSetChanged();
            }
        }
        // Reset here so the next grab response is handled.
        grabRequested = false;
    }

    /**
     * Rows come straight from grabData.userList; the count is 0 when grabData or its list is null.
     */
    private class GrabListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (grabData == null || grabData.userList == null) {
                return 0;
            }
            return grabData.userList.size();
        }

        @Override
        public Object getItem(int position) {
            return grabData.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            User data = (User) getItem(position);
            GrabListItemView view = null;
            // Reuses GrabListItemView rows, and new ones are built with the context captured in
            // initView.
            if(convertView == null) {
                view = new GrabListItemView(context);
                convertView = view;
            } else {
                view = (GrabListItemView) convertView;
            }
            view.setData(data);
            return convertView;
        }
    }

    private boolean grabRequested = false;
}
