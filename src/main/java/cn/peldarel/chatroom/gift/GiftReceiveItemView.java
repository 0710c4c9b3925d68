/*
 * Shows one received gift, with its image and price taken from the GiftManager catalogue and the
 * received count taken from the GiftInfo entry.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.network.data.GiftInfo;
import cn.peldarel.chatroom.network.data.GiftItemData;
import cn.peldarel.chatroom.util.CoinFormat;

public class GiftReceiveItemView extends RelativeLayout {
    private BBImageView giftImage;
    private TextView priceText;
    private TextView countText;

    /**
     * Set on each setGiftItem call; null when the catalogue had no match for the id.
     */
    private GiftItemData giftItem;
    private GiftInfo.GiftItem giftInfoItem;

    public GiftReceiveItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View giftView = LayoutInflater.from(getContext()).inflate(R2.layout.gift_receive_item_layout, this);

        giftImage = (BBImageView) giftView.findViewById(R2.id.gift);
        priceText = (TextView) giftView.findViewById(R2.id.price);
        countText = (TextView) giftView.findViewById(R2.id.count);
    }

    public void setGiftItem(GiftInfo.GiftItem giftInfoItem) {
        this.giftInfoItem = giftInfoItem;
        // Looks up this id in the gift list. findGift returns null when the list lacks it,
        // and a recycled cell then shows no price and no image.
        giftItem = GiftManager.getInstance().findGift(giftInfoItem.giftId);
        if (giftItem != null) {
            // formatCoin divides by ten before the value fills the string resource, so a price of
            // 125 becomes 12.5 and 120 becomes 12.
            priceText.setText(getResources().getString(R2.string.chat_room_price_gift_yuan,
                    CoinFormat.formatCoin(giftItem.price)));
        } else {
            priceText.setText("");
        }
        // The count is shown as a plain number with no formatting.
        countText.setText(String.valueOf(giftInfoItem.count));
        giftImage.setImageID(giftItem != null ? giftItem.picUrl : null);
        giftImage.loadImage();
    }
}
