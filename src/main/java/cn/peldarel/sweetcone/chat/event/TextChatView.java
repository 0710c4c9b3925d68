/*
 * Row for a text message from the other party. It shows the content, the partner's nickname and
 * portrait, an optional income line, and a time label when getTimeLabel gives one. Tapping the
 * portrait opens the user's detail page via openUserDetail.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class TextChatView extends BaseChatMsgView {
    private TextView nickNameView;
    private TextView timeView;
    private TextView contentView;
    private TextView incomeView;

    private BBImageView portraitView;

    public TextChatView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_text, this);
        contentView = (TextView) view.findViewById(R.id.content);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        timeView = (TextView) view.findViewById(R.id.time);
        incomeView = (TextView) view.findViewById(R.id.income);
        // Attached once. openUserDetail reads the user field at click time, so it follows the
        // latest bind.
        portraitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserDetail();
            }
        });
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        this.user = user;
        contentView.setText(data.content);
        // Sender details come from the user argument, which the adapter passes as the chat's user,
        // not from the message.
        nickNameView.setText(user.userBase.nickName);
        portraitView.setImageID(user.userBase.portraitUrl);
        portraitView.load();
        // Only a positive gainNum shows income, formatted by CoinFormat into an HTML string
        // resource. Otherwise the line is hidden, so recycled rows lose it.
        if(data.gainNum>0){
            incomeView.setVisibility(VISIBLE);
            incomeView.setText(Html.fromHtml(getResources().getString(R.string.chat_msg_income, CoinFormat.formatCoin(data.gainNum))));
        }else{
            incomeView.setVisibility(GONE);
        }
        String time = getTimeLabel(data,prevData);
        // A null label, for messages within 300 of the previous one, hides the time view.
        if(StringUtils.isNotEmpty(time)){
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }else{
            timeView.setVisibility(View.GONE);
        }
    }
}
