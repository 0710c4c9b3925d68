/*
 * Lists the gifts in a GiftInfo as grid cells, each one a GiftReceiveItemView bound to one giftCnt
 * entry, with gift details looked up in GiftManager by id.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.chatroom.network.data.GiftInfo;

public class GiftReceiveAdapter extends BaseAdapter {

    private Context context;
    private GiftInfo giftInfo;

    public GiftReceiveAdapter(Context context, GiftInfo giftInfo) {
        this.context = context;
        this.giftInfo = giftInfo;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        // Does not redraw anything itself; GiftReceiveLayout calls notifyDataSetChanged right
        // after this.
        this.giftInfo = giftInfo;
    }


    @Override
    public int getCount() {
        if (giftInfo != null && giftInfo.giftCnt != null) {
            return giftInfo.giftCnt.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        int giftId = giftInfo.giftCnt.get(position).giftId;
        // Returns the catalogue entry, not the giftCnt entry, and returns null when the catalogue
        // is not loaded or lacks the id.
        return GiftManager.getInstance().findGift(giftId);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new GiftReceiveItemView(context);
        }
        ((GiftReceiveItemView) convertView).setGiftItem(giftInfo.giftCnt.get(position));

        return convertView;
    }

}
