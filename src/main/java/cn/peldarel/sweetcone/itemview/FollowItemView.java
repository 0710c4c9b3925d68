/*
 * Row view for a follow list: it inflates follow_item_view_layout into itself, keeps references to
 * its children and fills them from a User in setData, including which of three follow-button
 * images to show. It tags itself so an adapter can fetch it back from a recycled convertView.
 */
package cn.peldarel.sweetcone.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class FollowItemView extends LinearLayout {

    public BBImageView portrait;

    public TextView nickName;
    public TextView position;
    public TextView status;
    private ImageView followButton;
    private User user;
    private Context context;
    private OnClickListener clickListener;

    public FollowItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.follow_item_view_layout, this);

        portrait = (BBImageView) findViewById(R.id.portrait);
        nickName = (TextView) findViewById(R.id.nickName);
        position = (TextView) findViewById(R.id.position);
        status = (TextView) findViewById(R.id.status);
        followButton = (ImageView) findViewById(R.id.btn);
        // Tagging the view with itself is what lets FollowListAdapter cast convertView.getTag()
        // back to this class.
        setTag(this);
    }

    public User getData() {
        return user;
    }

    // Clicks are routed to the follow button rather than the whole item.
    @Override
    public void setOnClickListener(OnClickListener click) {
        // followButton is assigned by initViews in the constructor, so this has to run after
        // initViews has set it.
        this.clickListener = click;
        this.followButton.setOnClickListener(this.clickListener);
    }

    public void setData(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        // Only isHost 1 shows the status badge here; for example isHost 2 hides it, whereas
        // AnchorItemView shows status for any value other than 0.
        if (this.user.userBase.isHost == 1) {
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        // Status 4 and 2 pick their own label and background; anything else shows the free label.
        switch (this.user.userZhibo.status) {

            case 4:

                status.setText(context.getResources().getString(
                        R.string.zhibo_status_chatmsg));
                status.setBackgroundResource(R.drawable.icon_time_sixin_14_n);

                break;

            case 2:

                status.setText(context.getResources().getString(
                        R.string.zhibo_status_busy));
                status.setBackgroundResource(R.drawable.icon_time_video_14_s);
                break;
            default:

                status.setText(context.getResources().getString(
                        R.string.zhibo_status_free));
                status.setBackgroundResource(R.drawable.icon_time_video_14_n);
                break;
        }

        if (StringUtils.isNotEmpty(this.user.userBase.portraitUrl)) {
            portrait.setImageID(this.user.userBase.portraitUrl);
            portrait.setSuffix(ImageConfig.bigUserSuffix);
            portrait.loadImage();
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous user's
            // portrait.
            portrait.setImageDrawable(null);
        }

        nickName.setText(this.user.userBase.nickName);

        if (StringUtils.isNotEmpty(this.user.userBase.position)) {
             position.setText(this.user.userBase.position);
        } else {
            // Empty text is written so a recycled row does not keep the previous user's position.
            position.setText("");
        }

        // Both flags equal to 1 is checked first; isFollow 1 alone gives the second image;
        // isFollow 0 gives the third even when isFollowed is 1.
        if(this.user.userFollow.isFollow ==1  && this.user.userFollow.isFollowed == 1)
        {
            followButton.setImageResource(R.drawable.but_fans_25_hxgz);
        }else
        if(this.user.userFollow.isFollow ==1)
        {
            followButton.setImageResource(R.drawable.but_fans_25_ygz);
        }else{
            followButton.setImageResource(R.drawable.but_fans_25_gz);
        }


    }

}
