/*
 * Row for view type 5 (mType 10). It shows only the message content, with no sender, portrait,
 * time label or click handling.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class NotifyTextChatView extends BaseChatMsgView {
    private TextView contentView;

    public NotifyTextChatView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
       View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_notify_text,this);
        contentView = (TextView)view.findViewById(R.id.content);
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        // The user is stored but msg is not, and prevData is ignored, so no time label is ever
        // shown.
        this.user = user;
        contentView.setText(data.content);
    }
}
