/*
 * Row for a truth question the current user sent (view type 7). It shows the question text, the
 * account's own nickname and portrait, an optional time label and a list of answer options. The
 * option list is refilled from data.options on each bind and stretched to its full content height.
 * Tapping an option posts a TruthChatAnswer with the question id, the question type and the option
 * text on the default EventBus.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;

public class SelfTruthChatView extends BaseChatMsgView {

    private TextView nickNameView;
    private TextView timeView;
    private TextView contentView;

    private BBImageView portraitView;

    private BBListView optionList;
    private TruthChatListAdapter optionAdapter;
    /**
     * Latest bound message, read by the option click handler. It is separate from the inherited
     * msg, which this view never sets.
     */
    private ChatMsgData data;

    public SelfTruthChatView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_self_truth, this);
        contentView = (TextView) view.findViewById(R.id.content);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        timeView = (TextView) view.findViewById(R.id.time);
        optionList = (BBListView) view.findViewById(R.id.trushlist);
        optionAdapter = new TruthChatListAdapter(getContext());
        optionList.setAdapter(optionAdapter);
        // The position indexes data.options, the same list the adapter shows, so both must come
        // from the same bind.
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TruthChatAnswer answer = new TruthChatAnswer();
                answer.questionId = data.qId;
                answer.questionType = data.qType;
                answer.content = data.options.get(position).content;
                // The answer leaves this view only through the default EventBus, and the row
                // itself does not change.
                EventBus.getDefault().post(answer);
            }
        });
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        this.user = user;
        this.data = data;
        contentView.setText(data.content);
        contentView.setVisibility(VISIBLE);
        nickNameView.setText(AccountManager.getInstance().getUser().userBase.nickName);
        portraitView.setImageID(AccountManager.getInstance().getUser().userBase.portraitUrl);
        portraitView.load();
        String time = getTimeLabel(data, prevData);
        if (StringUtils.isNotEmpty(time)) {
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // setTruthChats must come before fitListViewHeight, which reads the adapter's count and
        // item views. Otherwise the previous message's options would be sized.
        optionAdapter.setTruthChats(data.options);
        optionAdapter.notifyDataSetChanged();
        fitListViewHeight(optionList);
    }

    /**
     * Sizes a ListView to show every item without scrolling. Each item view is built fresh,
     * measured with unconstrained specs, and the heights are summed. Example: three 40-pixel items
     * with a 2-pixel divider give 120 + 2 × 2 = 124.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int newheight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
// 计算子项View 的宽高
            newheight += listItem.getMeasuredHeight();
            // Logs the running total, not the single item's height.
            Log.w("HEIGHT" + i, String.valueOf(newheight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count minus one.
        params.height = newheight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
