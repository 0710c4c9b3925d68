/*
 * Base for each chat list row. Subclasses inflate their own layout and fill it in bind.
 * ChatMsgAdapter calls bind with the row's message and the one before it. The fields keep the
 * latest bind's data for click handlers that were set up at construction.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adp.lib.util.DateUtil;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.data.User;

public abstract class BaseChatMsgView extends LinearLayout{

    protected ChatMsgData msg;
    protected User user;

    public BaseChatMsgView(Context context) {
        super(context);
    }

    public abstract void bind(User user,ChatMsgData data,ChatMsgData prevData);

    // Returns a time label for the first message and for messages more than 300 after the previous one, else null
    public String getTimeLabel(ChatMsgData msg,ChatMsgData prevMsg){
        String time = null;
        if(prevMsg==null){
            time= DateUtil.formatTime(msg.time, TimeUtil.now());
        }else if(msg.time-prevMsg.time>300){
            time = DateUtil.formatTime(msg.time,TimeUtil.now());
        }
        return time;
    }

    public void openUserDetail(){
        AnchorDetailsActivity.startWithUser(getContext(),user);
    }
}
