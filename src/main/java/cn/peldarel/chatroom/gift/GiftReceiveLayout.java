/*
 * Grid of received gifts backed by a GiftReceiveAdapter; setGiftInfo hands the adapter new data
 * and asks the grid to redraw.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.network.data.GiftInfo;

public class GiftReceiveLayout extends RelativeLayout {
    private GridView giftGrid;
    private GiftReceiveAdapter adapter;
    private GiftInfo giftInfo;

    public GiftReceiveLayout(Context context) {
        super(context);
        initViews();
    }

    public GiftReceiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftReceiveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        View giftView = LayoutInflater.from(getContext()).inflate(R2.layout.view_gift_receive_layout, this);

        giftGrid = (GridView) giftView.findViewById(R2.id.receiver_gift);
        // giftInfo is still null when the constructors call this, so the grid stays empty until
        // setGiftInfo is called.
        adapter = new GiftReceiveAdapter(getContext(), giftInfo);
        giftGrid.setAdapter(adapter);
    }


    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        adapter.setGiftInfo(giftInfo);
        // Needed because adapter.setGiftInfo only swaps the reference.
        adapter.notifyDataSetChanged();
    }
}
