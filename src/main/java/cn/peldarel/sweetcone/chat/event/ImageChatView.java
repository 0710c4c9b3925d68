/*
 * Row for an image message from the other party. It shows the image, the partner's nickname and
 * portrait, an optional time label and an optional income line. Tapping the image opens
 * ImageActivity with the message content. Tapping the portrait opens the user's detail page.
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
import cn.peldarel.sweetcone.chat.chatmsg.ImageActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class ImageChatView extends BaseChatMsgView {

    private TextView nickNameView;
    private TextView timeView;
    private TextView incomeView;

    private BBImageView portraitView;
    private BBImageView contentImageView;

    public ImageChatView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatmsg_view_image, this);
        contentImageView = (BBImageView) view.findViewById(R.id.imgcontent);
        nickNameView = (TextView) view.findViewById(R.id.nick_name);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);
        timeView = (TextView) view.findViewById(R.id.time);
        incomeView = (TextView) view.findViewById(R.id.income);
        // Listeners are attached once here and read user and msg at click time, so on recycled
        // views they follow the latest bind.
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserDetail();
            }
        });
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
        // Must be set, because the image click handler reads msg.content.
        this.msg = data;
        // The content string is passed as the image id to the image widget, and load then fetches
        // it.
        contentImageView.setImageID(data.content);
        contentImageView.load();
        // Name and portrait come from the user argument, not from the message.
        nickNameView.setText(user.userBase.nickName);
        portraitView.setImageID(user.userBase.portraitUrl);
        portraitView.load();
        String time = getTimeLabel(data,prevData);
        // A null label hides the view, so a recycled row does not keep an old time.
        if(StringUtils.isNotEmpty(time)){
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }else{
            timeView.setVisibility(View.GONE);
        }
        // Only a positive gainNum shows the income line. The amount is formatted by CoinFormat
        // into an HTML string resource.
        if(data.gainNum>0){
            incomeView.setVisibility(VISIBLE);
            incomeView.setText(Html.fromHtml(getResources().getString(R.string.chat_msg_income, CoinFormat.formatCoin(data.gainNum))));
        }else{
            incomeView.setVisibility(GONE);
        }
    }

}
