/*
 * Plain holder of two public view references: a title TextView and a right ImageView.
 */
package cn.peldarel.baobao.personal.item;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {

    public TextView titleText;
    public ImageView rightImage;

}
