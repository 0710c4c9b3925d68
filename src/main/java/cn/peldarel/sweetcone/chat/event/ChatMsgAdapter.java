/*
 * Feeds the IMChatData message list to a ListView. ChatMsgViewFactory picks and builds a row view
 * for each message type. Each row is bound together with the message before it, so time labels can
 * be spaced out.
 */
package cn.peldarel.sweetcone.chat.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.sweetcone.chat.data.IMChatData;
import cn.peldarel.sweetcone.data.ChatMsgData;

public class ChatMsgAdapter extends BaseAdapter {


    private BaseActivity activity;
    private IMChatData chatData;

    public ChatMsgAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A missing level anywhere in the chat data counts as an empty list, so the list asks for
        // no items until data is set.
        if(chatData==null||chatData.msgList==null||chatData.msgList.msg==null){
            return 0;
        }
        return chatData.msgList.msg.size();
    }

    @Override
    public int getViewTypeCount() {
        return ChatMsgViewFactory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return ChatMsgViewFactory.getMsgViewType((ChatMsgData) getItem(position));
    }

    @Override
    public Object getItem(int position) {
        return chatData.msgList.msg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgData data = (ChatMsgData) getItem(position);
        View v = convertView;
        // A recycled view is reused as is. The view-type mapping keeps it the right subclass for
        // this message, so the cast below holds.
        if(v==null){
            v = ChatMsgViewFactory.create(activity,data);
        }
        BaseChatMsgView view = (BaseChatMsgView) v;
        if(position>0) {
            view.bind(chatData.user,data,(ChatMsgData)getItem(position-1));
        }else{
            view.bind(chatData.user,data,null);
        }
        return v;
    }

    /**
     * Only swaps the reference. Rows refresh once notifyDataSetChanged is called.
     */
    public void setChatData(IMChatData data){
        chatData = data;
    }
}
