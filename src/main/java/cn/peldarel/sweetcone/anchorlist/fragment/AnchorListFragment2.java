/*
 * Shows a pull-to-refresh, paged list of anchors for one page index given to newInstance and, on
 * page 1 only, a grab button that opens a dialog of grab users. The page index sets the request
 * type of an AnchorListRequestModel; onRefresh and loadMore send requests through that model, and
 * responseListener keeps only responses tagged with this fragment's unique id, passing them to
 * applyListData, which merges them into the model's list and rebinds the adapter. The grab button
 * state arrives as SysResumeResponse events over EventBus. A click sends command 1040009, first
 * through a per-user prompt, and grabListener turns the response into showGrabDialog. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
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
import cn.peldarel.adk.core.config.ConfigManager;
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
import cn.peldarel.sweetcone.anchorlist.view.GrabListItemView;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SysResumeResponse;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorListFragment2 extends BaseFragment {
    /**
     * Page index read from the ARG_PAGE argument in initView; it selects the model's request type
     * and limits all grab features to page 1.
     */
    private int page;

    /**
     * The index is stored in the arguments because initView reads it back with getArguments(),
     * which is null unless arguments were set, so instances should be created through this method.
     */
    public static AnchorListFragment2 newInstance(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_PAGE", page);
        AnchorListFragment2 instance = new AnchorListFragment2();
        instance.setArguments(bundle);

        return instance;
    }

    public AnchorListFragment2() {
        // Required empty public constructor
    }


    /**
     * Last list bound by setAnchorData; it is the model's own list object, not a separate copy.
     */
    private AnchorListData anchorData;

    private View rootView;
    private BBListView listView;
    private Context context;
    private LoadingView loadMoreView;
    private TextView emptyTip;
    private ImageView grabButton;
    private AnchorPairAdapter adapter;
    /**
     * True while a load-more request is in flight, so repeated scroll-to-bottom events send only
     * one request; it is cleared by a successful response or by an error response carrying this
     * fragment's tag.
     */
    private boolean loadingMore;
    private ListViewHolder pullRefresh;
    /**
     * List from the latest grab response, read live by GrabUserAdapter and by the dialog's item
     * click handler.
     */
    private AnchorListData grabUserData;
    /**
     * Set once any list response has been applied; until then each visibility change starts a
     * refresh.
     */
    private boolean loaded;

    /**
     * Suffix added to the current user id to form the ConfigManager key, so the prompt
     * confirmation is remembered separately for each account.
     */
    private String grabPromptKey = "key_grab_prompt";
    /**
     * The model gets this fragment's unique id as its tag, and the requests it builds carry that
     * tag, which responseListener compares to skip responses meant for other instances.
     */
    private AnchorListRequestModel model = new AnchorListRequestModel(getUniqueId());//这里注意下构造函数
    /**
     * User id seen at the last resume or visibility change; null until the first of these runs.
     */
    private String lastUserId = null;

    private HttpMessageListener responseListener = new HttpMessageListener(0) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            HttpResponsedMessage message = (HttpResponsedMessage) responsedMessage;
            handleResponse(message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            int cmd = message.getCmd();
            // Only the three list commands are handled. On error the toast appears for any of
            // them, but the loading state is reset only when the original request carries this
            // fragment's tag.
            if (cmd == 1040004
                    || cmd == 1040005
                    || cmd == 1040001) {
                if (message.hasError()) {
                    showToast(message.getErrorString());
                    if (message.getOrginalMessage().getTag() == AnchorListFragment2.this.getUniqueId()) {
                        finishLoad(true);
                        loadingMore = false;
                    }
                } else {
                    // Success needs both the response type and the tag to match; isRefresh on the
                    // original request decides whether the data replaces or extends the list.
                    if (message instanceof AnchorListResponsedMessage && message.getOrginalMessage().getTag() == AnchorListFragment2.this.getUniqueId()) {
                        if (message instanceof AnchorListResponsedMessage) {
                            AnchorListData data = ((AnchorListResponsedMessage) message).getData();
                            applyListData(data, ((BaseWaterFlowMessage) message.getOrginalMessage()).isRefresh());
                        }
                    }
                }
            }


        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grab listener is registered once per fragment instance, while the list listeners are
        // registered when the view is created.
        registerListener(grabListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the page, builds the list with a pull-refresh header and a load-more footer, and ends
     * by starting a pull refresh, which calls onRefresh and sends the first request.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        page = getArguments().getInt("ARG_PAGE");
        model.setRequestType(page);
        rootView = inflater.inflate(R.layout.recommond_ancher_list_layout, container, false);
        context = getActivity();
        listView = (BBListView) rootView.findViewById(R.id.list);
        emptyTip = (TextView) rootView.findViewById(R.id.empty_tip);
        loadMoreView = new LoadingView(context);
        pullRefresh = new ListViewHolder(context);
        listView.setPullRefresh(pullRefresh);
        listView.addFooterView(loadMoreView);
        // The footer stays invisible until setAnchorData sees hasMore == 1.
        loadMoreView.setVisibility(View.INVISIBLE);
        adapter = new AnchorPairAdapter(getActivity());
        listView.setAdapter(adapter);
        grabButton = (ImageView) rootView.findViewById(R.id.grab);
        // The button starts hidden; only updateGrabButton, and only on page 1, shows it.
        grabButton.setVisibility(View.GONE);

        // Page 0 gets its own empty-list text; other pages keep the text from the layout.
        if (page == 0) {
            emptyTip.setText(getResources().getString(R.string.no_followers_tip));
        }

        pullRefresh.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh(boolean arg0) {
                AnchorListFragment2.this.onRefresh();
            }
        });

        listView.setOnSrollToBottomListener(new BdListView.OnScrollToBottomListener() {

            @Override
            public void onScrollToBottom() {
                loadMore();
            }
        });

        listView.startPullRefresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String newId = UserSettingsManager.getInstance().getNewUid();
        // On the first resume the id is only recorded; after an account switch the button is
        // hidden because its status belonged to the previous user.
        if (lastUserId != null) {
            if (!lastUserId.equals(newId)) {
                grabButton.setVisibility(View.GONE);
            }
        }
        lastUserId = newId;
        // Rebinds the rows so they show the current state after returning to the fragment.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);

        String newId = UserSettingsManager.getInstance().getNewUid();
        if (lastUserId != null) {
            if (!lastUserId.equals(newId)) {
                grabButton.setVisibility(View.GONE);
            }
        }
        lastUserId = newId;

        // Runs on every visibility change, shown or hidden, until a response has been applied,
        // giving a lazy first load.
        if (!loaded) {
            model.refresh();
        }
    }

    /**
     * Stores 1 under the current user's key, which makes shouldShowGrabPrompt return false from
     * then on.
     */
    private void saveGrabPrompt() {
        ConfigManager.putInt(UserSettingsManager.getInstance().getNewUid() + grabPromptKey, 1);
    }

    // true while the grab prompt has not been confirmed yet for the current user
    private boolean shouldShowGrabPrompt() {
        return ConfigManager.getInt(UserSettingsManager.getInstance().getNewUid() + grabPromptKey, 0) == 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grab:
                // The first click for a user shows the prompt, which sends the request only on
                // confirm; later clicks send it straight away.
                if (shouldShowGrabPrompt()) {
                    showGrabPrompt();
                } else {
                    BBBaseHttpMessage msg = new BBBaseHttpMessage(1040009);
                    msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                    sendMessage(msg);
                }
                break;
        }
    }

    @Subscribe
    public void onReceiveSysResumeMsg(SysResumeResponse m) {
        // Passes the status from the resume event to updateGrabButton, which ignores it on pages
        // other than 1.
        updateGrabButton(m.zhuboGrabStatus);
    }

    /**
     * Status 2 shows the button with the _n image and routes taps to onClick; status 1 shows it
     * with the _s image and removes the listener so taps do nothing; any other value hides it.
     */
    public void updateGrabButton(int status) {
        if (page != 1) {
            return;
        }

        if (status == 2) {
            grabButton.setVisibility(View.VISIBLE);
            grabButton.setImageResource(R.drawable.but_daren_qiang_n);
            grabButton.setOnClickListener(this);
        } else if (status == 1) {
            grabButton.setVisibility(View.VISIBLE);
            grabButton.setImageResource(R.drawable.but_daren_qiang_s);
            grabButton.setOnClickListener(null);
        } else {
            grabButton.setVisibility(View.GONE);
            grabButton.setImageResource(R.drawable.but_daren_qiang_n);
        }
    }

    /**
     * When the model cannot build a request (request type outside 0 to 2), refresh returns false
     * and the spinner is stopped at once.
     */
    @Override
    public void onRefresh() {
        onStartLoad();
        if (!model.refresh()) {
            finishLoad(true);
        }
    }

    @Override
    public void onReselected() {
        scrollListToTop();
    }

    /**
     * When the list is already at the top, reselecting the tab starts a refresh. Otherwise any
     * fling is stopped and, when far down (say first visible row 40), the list jumps to row 2 so
     * the smooth scroll to 0 only covers a few rows.
     */
    public void scrollListToTop() {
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

    /**
     * A false from model.loadMore (no request built, or hasMore == 0) detaches the footer; a true
     * shows its spinner and sets loadingMore until a response arrives.
     */
    public void loadMore() {
        onStartLoad();
        if (!loadingMore) {
            if (!model.loadMore()) {
                finishLoad(false);
            } else {
                loadMoreView.showLoading();
                loadingMore = true;
            }
        }
    }

    /**
     * show true keeps the footer and only hides its spinner; show false removes the footer view
     * from the list. Both stop the pull refresh.
     */
    public void finishLoad(boolean show) {
        listView.stopPullRefresh();
        if (show) {
            loadMoreView.hideLoading();
        } else {
            listView.removeFooterView(loadMoreView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list command listeners are registered each time the view is created; both share
        // responseListener.
        registerListener(1040001, responseListener);
        registerListener(1040004, responseListener);

        return initView(inflater, container);
    }

    public void setEmptyTipVisible(boolean isEmpty) {
        if (isEmpty) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the merged list, ends the pull refresh, shows the footer only when hasMore == 1, and
     * shows the empty tip when the user count is 0.
     */
    public void setAnchorData(AnchorListData data) {
        anchorData = data;
        adapter.setData(data);
        listView.completePullRefresh();

        if (data.hasMore == 1) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }

        if (data != null && data.getUserNum() != 0) {
            setEmptyTipVisible(false);
        } else {
            setEmptyTipVisible(true);
        }
    }

    /**
     * Only page 1 reacts. grabDataLoaded is set before showGrabDialog runs and cleared at its end,
     * so a second response arriving meanwhile is dropped.
     */
    private HttpMessageListener grabListener = new HttpMessageListener(1040009) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            HttpResponsedMessage message = (HttpResponsedMessage) responsedMessage;
            handleResponse(message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            if (page != 1) {
                return;
            }

            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if (message instanceof AnchorListResponsedMessage && !grabDataLoaded) {
                    grabDataLoaded = true;
                    AnchorListResponsedMessage msg = (AnchorListResponsedMessage) message;
                    grabUserData = msg.getData();
                    showGrabDialog();
                }
            }
        }
    };

    /**
     * Confirming the dialog records the prompt for this user and then sends the same grab request
     * that onClick sends.
     */
    private void showGrabPrompt() {
        DialogFactory.showCommonDialog(getContext(), false, getString(R.string.grab_prompt_title), getString(R.string.grab_prompt_summary),
                new Runnable() {
                    @Override
                    public void run() {
                        saveGrabPrompt();
                        BBBaseHttpMessage msg = new BBBaseHttpMessage(1040009);
                        msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                        sendMessage(msg);
                    }
                }, "");
    }

    /**
     * Marks the first load done and stops the spinner; a refresh with no data, no list or hasMore
     * == 0 also detaches the footer. A refresh clears the model's list before merging, so it
     * replaces the rows, while load-more appends: a refresh of 20 users gives 20 rows, and a
     * following load-more of 20 gives 40.
     */
    private void applyListData(AnchorListData data, boolean isRefresh) {
        loaded = true;
        finishLoad(true);
        if (isRefresh && (data == null || data.userList == null || data.hasMore == 0)) {
            finishLoad(false);
        }

        if (isRefresh) {
            model.getListData().clear();//模型也要管理自己的数据源
        }

        model.getListData().mergeList(data);
        setAnchorData(model.getListData());//adapter天机丁数据源

        loadingMore = false;
    }

    /**
     * Non-null only while a grab dialog exists; the close button and the dismiss listener both
     * reset it and grabListView, so the next showGrabDialog builds a new dialog.
     */
    private Dialog grabDialog = null;
    private ListView grabListView = null;
    /**
     * One adapter is reused by every grab dialog and reads grabUserData directly.
     */
    private GrabUserAdapter grabAdapter = new GrabUserAdapter();
    private boolean grabDataLoaded = false;

    /**
     * The first call builds the dialog; later calls while it exists only refresh the adapter with
     * the new grabUserData. The dialog's refresh button resends the grab request, whose response
     * comes back through grabListener into this method.
     */
    private synchronized void showGrabDialog() {
        if (grabDialog == null) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_grab_list, null);
            View btnClose = root.findViewById(R.id.close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grabDialog != null) {
                        grabDialog.dismiss();
                        grabDialog = null;
                        grabListView = null;
                    }
                }
            });
            root.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBBaseHttpMessage msg = new BBBaseHttpMessage(1040009);
                    msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                    sendMessage(msg);
                }
            });

            grabListView = (ListView) root.findViewById(R.id.grablist);
            grabListView.setAdapter(grabAdapter);
            grabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes grabUserData.userList, the same list the adapter shows; a
                    // room is entered only when the user's userZhibo.status is 0, and other taps
                    // do nothing.
                    final User anchor = grabUserData.userList.get(position);
                    if (anchor.userZhibo.status == 0) {
                        // The host activity is cast to ActivityLauncher; on success the chat room
                        // opens with the chosen user, while the error callback does nothing.
                        ChatRoomEntry entry = new ChatRoomEntry((ActivityLauncher) getActivity(), new ChatRoomEntry.EntryCallback() {
                            @Override
                            public void onEntryError(int errorCode, String errMess) {

                            }

                            @Override
                            public void onEntryReady(AgrCallParam agrCallParam) {
                                ChatRoomActivity.launch(getActivity(), anchor, agrCallParam, 2, 2);
                            }
                        });
                        entry.enterRoom(UserSettingsManager.getInstance().getNewUid(), anchor.userBase.uId, 2);
                    }

                }
            });

            grabDialog = DialogFactory.createDialogWindow(getActivity(), root);
            grabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    grabDialog = null;
                    grabListView = null;
                }
            });
        } else if (grabListView != null) {
            grabAdapter.notifyDataSetChanged();
        }
        // Clears the flag so grabListener accepts the next grab response.
        grabDataLoaded = false;
    }

    /**
     * Count is 0 while grabUserData or its list is null; otherwise rows come straight from
     * grabUserData.userList.
     */
    private class GrabUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (grabUserData == null || grabUserData.userList == null) {
                return 0;
            }
            return grabUserData.userList.size();
        }

        @Override
        public Object getItem(int position) {
            return grabUserData.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            User item = (User) getItem(position);
            GrabListItemView itemView;
            // Rows are GrabListItemView instances, reused when the list passes back a recycled
            // view.
            if (convertView == null) {
                itemView = new GrabListItemView(context);
                convertView = itemView;
            } else {
                itemView = (GrabListItemView) convertView;
            }
            itemView.setData(item);
            return convertView;
        }
    }
}
