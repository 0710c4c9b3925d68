/*
 * Shows one gift cell: its image, its price in whole units and a tag for the selected gift.
 * setGiftItem rewrites all three, so a recycled view shows no stale state.
 */
package cn.peldarel.chatroom.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.network.data.GiftItemData;

public class GiftItemView extends RelativeLayout {
    private BBImageView giftImage;
    private TextView priceText;
    private ImageView tagView;

    private GiftItemData giftItem;

    public GiftItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View giftView = LayoutInflater.from(getContext()).inflate(R2.layout.gift_item_layout, this);

        giftImage = (BBImageView) giftView.findViewById(R2.id.gift);
        priceText = (TextView) giftView.findViewById(R2.id.price);
        tagView = (ImageView) giftView.findViewById(R2.id.tag);
    }

    public void setGiftItem(GiftItemData giftItem) {
        this.giftItem = giftItem;
        // The price is divided by ten with integer division, which drops the remainder: 25 shows
        // as 2 and 9 as 0.
        priceText.setText((giftItem.price / 10)+"金币");
        giftImage.setImageID(giftItem.picUrl);
        giftImage.loadImage();
        if (giftItem.isSelected) {
            tagView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so a cell has the same layout
            // whether or not it is selected.
            tagView.setVisibility(INVISIBLE);
        }
    }
}
