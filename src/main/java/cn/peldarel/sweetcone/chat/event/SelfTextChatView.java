/*
 * Row for a text message the current user sent. It shows the content, the account's own nickname
 * and portrait, and a time label when getTimeLabel gives one. There are no click handlers and no
 * income line.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class SelfTextChatView extends BaseChatMsgView {
    private TextView nickNameView;
    private TextView timeView;
    private TextView contentView;

    private BBImageView portraitView;

    public SelfTextChatView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
       View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_self_text,this);
        contentView = (TextView)view.findViewById(R.id.content);
        nickNameView = (TextView)view.findViewById(R.id.nick_name);
        portraitView = (BBImageView)view.findViewById(R.id.portrait);
        timeView = (TextView)view.findViewById(R.id.time);
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        this.user = user;
        // msg is not stored, and nothing in this view reads it.
        contentView.setText(data.content);
        contentView.setVisibility(VISIBLE);
        // Name and portrait come from AccountManager's current user rather than from the user
        // argument.
        nickNameView.setText(AccountManager.getInstance().getUser().userBase.nickName);
        portraitView.setImageID(AccountManager.getInstance().getUser().userBase.portraitUrl);
        portraitView.load();
        String time = getTimeLabel(data,prevData);
        // A null label hides the view, so reused rows don't keep an old time.
        if(StringUtils.isNotEmpty(time)){
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }else{
            timeView.setVisibility(View.GONE);
        }
    }
}
