/*
 * Builds one search-result row from a User. The constructor inflates the row layout into this
 * LinearLayout and caches its child views, and setData fills them. The row stores itself as its
 * own tag, which is how AnchorListAdapter gets the row back from a recycled convertView. setData
 * picks the status label, colour and background from the user's status code, then loads or clears
 * the portrait and marks the name with a sex icon. It also builds a price text whose amount part
 * is styled apart from the suffix.
 */
package cn.peldarel.sweetcone.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class AnchorItemView extends LinearLayout {
    public BBImageView portrait;
    public TextView nickName;
    public TextView location;
    public TextView status;
    public TextView price;
    /**
     * Last user passed to setData; the search screen's item click reads it back to open that
     * user's details.
     */
    private User user;
    private Context context = null;

    public AnchorItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        // Inflating with this as the root attaches the layout's views to this row, so the
        // findViewById calls below find them.
        li.inflate(R.layout.anchor_item_view_layout, this);

        portrait = (BBImageView) findViewById(R.id.portrait);
        nickName = (TextView) findViewById(R.id.nickName);
        location = (TextView) findViewById(R.id.location);
        status = (TextView) findViewById(R.id.status);
        price = (TextView) findViewById(R.id.price);
        // Tagging the row with itself lets a recycled convertView be cast straight back to
        // AnchorItemView.
        setTag(this);
    }

    public User getData() {
        return user;
    }

    public void setData(User user) {
        // A null user leaves the row's views and the stored user unchanged.
        if (user != null) {
            this.user = user;
            // Code 2 selects the busy string in red with one video icon, and 4 the chat-message
            // string in grey with a different icon; every other code, including 0, gets the free
            // style.
            switch (user.userZhibo.status) {
                case 2:
                    this.status.setText(context.getResources().getString(R.string.zhibo_status_busy));
                    this.status.setTextColor(context.getResources().getColor(R.color.live_red));
                    this.status.setBackgroundResource(R.drawable.icon_home_video_25_s);
                    break;
                case 4:
                    this.status.setText(context.getResources().getString(R.string.zhibo_status_chatmsg));
                    this.status.setTextColor(context.getResources().getColor(R.color.loc_grey));
                    this.status.setBackgroundResource(R.drawable.icon_home_sixin_25_n);
                    break;
                default:
                    this.status.setText(context.getResources().getString(R.string.zhibo_status_free));
                    this.status.setTextColor(context.getResources().getColor(R.color.video_chat_btn_bg));
                    this.status.setBackgroundResource(R.drawable.icon_home_video_25_n);
                    break;
            }
            // With an empty URL no image is loaded and the portrait is cleared, so a recycled row
            // shows no earlier portrait.
            if (StringUtils.isNotEmpty(user.userBase.portraitUrl)) {
                portrait.setImageID(user.userBase.portraitUrl);
                portrait.setSuffix(ImageConfig.bigUserSuffix);
                portrait.loadImage();
            } else {
                portrait.setImageDrawable(null);
            }
            nickName.setText(user.userBase.nickName);

            // Sex 1 and 2 put an icon at the right end of the name; any other value removes it, so
            // a reused row drops an earlier icon.
            if (user.userBase.sex == 1) {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_boy_13, 0);
            } else if (user.userBase.sex == 2) {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_girl_13, 0);
            } else {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (StringUtils.isNotEmpty(user.userBase.position)) {
                location.setText(user.userBase.position);
            }
            String formatCoin = CoinFormat.formatCoin(user.userZhibo.price);
            SpannableString spanString = new SpannableString(formatCoin
                    + context.getResources().getString(R.string.zhibo_price_suffix));
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.live_red));
            // Both spans cover the range from 0 to the formatted amount's length, so only the
            // amount is coloured and resized. For a formatted amount three characters long,
            // characters 0 to 2 are styled and the suffix keeps the TextView's own style.
            spanString.setSpan(span, 0, formatCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.default_size_30));
            spanString.setSpan(absoluteSizeSpan, 0, formatCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spanString);
            // The status label is shown only when isHost is 1 and is GONE otherwise; the price
            // view is INVISIBLE in both branches, keeping its space without being shown.
            if (user.userBase.isHost == 1) {
                price.setVisibility(View.INVISIBLE);
                status.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.INVISIBLE);
                status.setVisibility(View.GONE);
            }
        }
    }
}
