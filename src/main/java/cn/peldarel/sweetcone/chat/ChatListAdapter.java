/*
 * List adapter over the chat entries of one IMChatListData, drawing each entry in a
 * ChatListItemView that is reused across rows.
 */
package cn.peldarel.sweetcone.chat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.chat.data.IMChatListData;

public class ChatListAdapter extends BaseAdapter {

    private FragmentActivity context;
    
    private IMChatListData listData;
    
    public ChatListAdapter(FragmentActivity context){
        this.context = context;
    }
    
    /**
     * Replacing the data notifies the list so it redraws; passing null makes getCount return 0.
     */
    public void setListData(IMChatListData data){
        listData = data;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {

		// A null data object or a null chat list both count as empty, so the list shows no rows
		// instead of failing.
		return (listData != null && listData.chat != null ? listData.chat.size() : 0);
	}

    @Override
    public Object getItem(int position) {
        return listData.chat.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ChatListItemView is built only when the list has no view to recycle; either way
        // setChatMsgData then rebinds it to this row's entry.
        if(convertView == null){
            convertView = new ChatListItemView(context);
        }
        ChatListItemView itemView = (ChatListItemView)convertView;
        itemView.setChatMsgData(listData.chat.get(position));
        return itemView;
    }

}
