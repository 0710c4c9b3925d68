/*
 * Row for a truth question from the other party (view type 6). It shows the question text, the
 * partner's nickname and portrait, optional income and time labels, and the answer options.
 * Options come from data.options on each bind, and the list is stretched to fit them all. Tapping
 * an option posts a TruthChatAnswer, and tapping the portrait opens the user's detail page.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;

public class TruthChatView extends BaseChatMsgView {
    private TextView nickNameView;
    private TextView timeView;
    private TextView contentView;
    private TextView incomeView;

    private BBImageView portraitView;

    private BBListView optionList;

    private TruthChatListAdapter optionAdapter;

    /**
     * Latest bound message, read by the option click handler. The inherited msg is not set by this
     * view.
     */
    private ChatMsgData data;

    public TruthChatView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_truth, this);
        contentView = (TextView) view.findViewById(R.id.content);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        timeView = (TextView) view.findViewById(R.id.time);
        optionList = (BBListView) view.findViewById(R.id.trushlist);
        optionAdapter = new TruthChatListAdapter(getContext());
        optionList.setAdapter(optionAdapter);
        // The position indexes data.options from the latest bind, which is the list the adapter
        // shows. The answer goes out on the default EventBus.
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TruthChatAnswer answer = new TruthChatAnswer();
                answer.questionId = data.qId;
                answer.questionType = data.qType;
                answer.content = data.options.get(position).content;
                EventBus.getDefault().post(answer);
            }
        });
        // Reads the user field at click time, so it follows the latest bind.
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserDetail();
            }
        });
        // Looked up after the listeners but before any bind, so bind can use it.
        incomeView = (TextView) view.findViewById(R.id.income);
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        this.user = user;
        this.data = data;
        contentView.setText(data.content);
        // Name and portrait come from the user argument rather than from the message.
        nickNameView.setText(user.userBase.nickName);
        portraitView.setImageID(user.userBase.portraitUrl);
        portraitView.load();
        // Only a positive gainNum shows the income line. Otherwise it is hidden, so recycled rows
        // lose it.
        if(data.gainNum>0){
            incomeView.setVisibility(VISIBLE);
            incomeView.setText(Html.fromHtml(getResources().getString(R.string.chat_msg_income, CoinFormat.formatCoin(data.gainNum))));
        }else{
            incomeView.setVisibility(GONE);
        }
        String time = getTimeLabel(data, prevData);
        // A null label hides the time view.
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
     * Builds each item on a fresh view, measures it with unconstrained specs, and sums the heights
     * plus dividers. Example: two 50-pixel items with a 1-pixel divider give 100 + 1 × 1 = 101.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int newheight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
// 计算子项View 的宽高
            newheight += listItem.getMeasuredHeight();
            // Logs the running total, not each item's own height.
            Log.w("HEIGHT" + i, String.valueOf(newheight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, so there are count minus one of them.
        params.height = newheight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
