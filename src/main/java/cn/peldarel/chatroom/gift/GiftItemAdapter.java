/*
 * Adapts the gift entries of a GiftList to a grid, with one recycled GiftItemView per entry.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.chatroom.network.data.GiftList;

public class GiftItemAdapter extends BaseAdapter {

    private Context context;
    private GiftList giftList;

    public GiftItemAdapter(Context context, GiftList giftList) {
        this.context = context;
        this.giftList = giftList;
    }

    @Override
    public int getCount() {
        // A null list or a null gift collection counts as empty, so the grid shows nothing before
        // the list has loaded.
        return giftList != null && giftList.gift != null ? giftList.gift.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does no null check; the adapter is only asked for positions below
        // getCount.
        return giftList.gift.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is rebound in full by setGiftItem, selection tag included, so nothing from
        // its previous gift remains.
        if (convertView== null) {
            convertView = new GiftItemView(context);
        }
        ((GiftItemView) convertView).setGiftItem(giftList.gift.get(position));

        return convertView;
    }

}
