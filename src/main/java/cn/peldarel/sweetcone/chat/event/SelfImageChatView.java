/*
 * Row for an image the current user sent. It shows the image, the account's own nickname and
 * portrait, and an optional time label. Tapping the image opens ImageActivity. There is no
 * portrait click and no income line.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.chat.chatmsg.ImageActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class SelfImageChatView extends BaseChatMsgView {
    private TextView nickNameView;
    private TextView timeView;

    private BBImageView portraitView;
    private BBImageView contentImageView;

    public SelfImageChatView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
       View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_self_image,this);
        contentImageView = (BBImageView) view.findViewById(R.id.imgcontent);
        nickNameView = (TextView)view.findViewById(R.id.nick_name);
        portraitView = (BBImageView)view.findViewById(R.id.portrait);
        timeView = (TextView)view.findViewById(R.id.time);
        // Reads msg at click time, so it follows whichever message was bound last.
        contentImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.start(getContext(),msg.content);
            }
        });
    }


    @Override
    public void bind(User user, ChatMsgData data, ChatMsgData prevData) {
        this.user = user;
        this.msg = data;
        // The content string is used as the image id for the widget.
        contentImageView.setImageID(data.content);
        contentImageView.load();
        // Sender details come from AccountManager's current user. The user argument is only
        // stored.
        nickNameView.setText(AccountManager.getInstance().getUser().userBase.nickName);
        portraitView.setImageID(AccountManager.getInstance().getUser().userBase.portraitUrl);
        portraitView.load();
        String time = getTimeLabel(data,prevData);
        // Hidden when getTimeLabel returns null, so a reused row drops a stale label.
        if(StringUtils.isNotEmpty(time)){
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }else{
            timeView.setVisibility(View.GONE);
        }
    }
}
