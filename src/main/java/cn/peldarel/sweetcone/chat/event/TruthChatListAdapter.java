/*
 * Adapter for the answer options of a truth question. It holds a list of TruthChatData set by the
 * row view and shows each option's content. Item views are recycled, and each caches its text view
 * in a ViewHolder tag.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.sweetcone.data.TruthChatData;

import com.hudongdianjing.liao.R;

import java.util.LinkedList;

public class TruthChatListAdapter extends BaseAdapter {


    private LinkedList<TruthChatData> truthChats;
    private Context context;

    public TruthChatListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list as given. Call notifyDataSetChanged afterwards to refresh.
     */
    public void setTruthChats(LinkedList<TruthChatData> truthChats) {
        this.truthChats = truthChats;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for any position.
        if (truthChats != null) {
            return truthChats.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return truthChats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated without a parent, so the item's root layout params are not applied.
            v = LayoutInflater.from(context).inflate(R.layout.chatmsg_view_truth_item_view,null);
            ViewHolder holder = new ViewHolder();
            holder.contentView = (TextView) v.findViewById(R.id.time_limit);
            v.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.contentView.setText(truthChats.get(position).content);
        return v;
    }

    private static class ViewHolder {
        private TextView contentView;
    }
}
