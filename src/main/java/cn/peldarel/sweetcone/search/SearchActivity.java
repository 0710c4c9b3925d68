/*
 * Search screen that looks up one user by numeric ID. Each edit of the input box is parsed as an
 * integer and, if positive, sent as request 1040002. The registered listener keeps a reply only if
 * it belongs to this activity and passes the decoded AnchorListData to showResults, which fills
 * the adapter or shows the empty-result footer. Tapping a row opens that user's details, the clear
 * button empties the input, and starting a drag hides the keyboard.
 */
package cn.peldarel.sweetcone.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class SearchActivity extends BaseActivity {
    private EditText searchInput;
    private ImageView clearButton;
    private BBListView resultList;
    private AnchorListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_layout);

        // Registered before any search can be sent, so replies to command 1040002 reach
        // searchListener.
        registerListener(searchListener);

        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search);
        clearButton = (ImageView) findViewById(R.id.clear);

        resultList = (BBListView) findViewById(R.id.list);
        adapter = new AnchorListAdapter(this);
        // Built once and reused as the footer whenever a search returns no users.
        emptyView = adapter.createHeaderView(this);

        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(itemClickListener);
        resultList.setOnScrollListener(scrollListener);

        AnimUtil.initEditText(searchInput);
        searchInput.addTextChangedListener(searchWatcher);

        clearButton.setOnClickListener(clearClickListener);

        ImageSelectUtils.showSoftKeyboard(this, searchInput, 300);
    }

    /**
     * 显示搜索结果
     *
     * @param data The result data.
     */
    public void showResults(final AnchorListData data) {
        // No data or an empty user list clears the adapter and shows the footer. The footer is
        // removed before it is added, so repeated empty results never attach it twice.
        if (data == null || data.userList.size() <= 0) {
            adapter.setData(null);
            resultList.removeFooterView(emptyView);
            resultList.addFooterView(emptyView);
        } else {
            adapter.setData(data);
            resultList.removeFooterView(emptyView);
        }
    }

    private HttpMessageListener searchListener = new HttpMessageListener(1040002) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleSearchResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleSearchResponse(HttpResponsedMessage responsedMessage) {
            // Replies that arrive after the activity starts finishing are dropped before any view
            // is touched.
            if (isFinishing()) {
                return;
            }
            hideProgressBar();

            if (responsedMessage.hasError()) {
                if (!isFinishing())
                    showToast(responsedMessage.getErrorString());
            } else {
                // Only replies whose original message carries this activity's unique id as its tag
                // are shown; others are ignored.
                if (responsedMessage.getOrginalMessage().getTag() == getUniqueId()) {
                  // Replies of any other message class are skipped as well.
                  if (responsedMessage instanceof SearchResponsedMessage) {
                      SearchResponsedMessage errMsg = (SearchResponsedMessage) responsedMessage;
                      showResults(errMsg.getData());
                      resultList.setVisibility(View.VISIBLE);
                  }
                }
            }
        }
    };

    public void search(int coneId) {
        // Zero and negative IDs are rejected with a toast and nothing is sent.
        if (coneId > 0) {
            BBBaseHttpMessage httpMessage = new BBBaseHttpMessage<>(1040002);
            httpMessage.addParam("coneId", coneId);
            MessageManager.getInstance().removeMessage(getUniqueId());
            sendMessage(httpMessage);
        } else {
            showToast("请输入合法的甜筒ID");
        }
    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires afterTextChanged, which hides the result list and this
            // button.
            searchInput.setText("");
        }
    };

    /**
     * 搜索关键字
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            // Whitespace-only input counts as empty and hides the list and the clear button.
            if (key != null && key.trim().length() > 0) {
                try {
                    // Parsing uses the untrimmed text, so " 12", "12a" or a value beyond int range
                    // such as 99999999999 throws and shows the invalid-ID toast. "0" parses, but
                    // search rejects it, and the clear button is still shown.
                    Integer coneId = Integer.valueOf(key);
                    search(coneId.intValue());
                    clearButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    showToast("请输入合法的甜筒ID");
                    e.printStackTrace();
                }
            } else {
                resultList.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 搜索结果Item点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The footer row has no User item, so tapping the empty-result footer does nothing.
            if ((parent.getAdapter().getItem(position) instanceof User)) {
                // The User is read from the row itself, which is the object set by
                // AnchorItemView.setData.
                User data = ((AnchorItemView) view).getData();
                AnchorDetailsActivity.startWithUser(SearchActivity.this, data);
            }
        }
    };

    /**
     * 滑动列表时隐藏软键盘
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the start of a finger drag hides the keyboard; fling and idle states leave it
            // as it is.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                ImageSelectUtils.hideSoftKeyboard(SearchActivity.this, searchInput);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
}
