/*
 * Row view for a call-record list: it inflates call_item_view_layout into itself, keeps references
 * to its child views and fills them from a User in setData. It tags itself so an adapter can
 * recover it from a recycled convertView. setData reads userBase, userZhibo and userRecord, and
 * most of its checks set the visual state on both branches, so a reused row does not keep those
 * settings from its previous user.
 */
package cn.peldarel.sweetcone.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.hudongdianjing.liao.R;

public class AnchorItemView extends LinearLayout {

    public BBImageView portrait;

    public TextView nickName;
    public TextView position;
    public TextView status;
    private TextView duration;
    private TextView time;
    private ImageView callMark;
    private User user;
    private Context context;
    public GradeIconView grade;

    public AnchorItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_item_view_layout, this);

        callMark =(ImageView) findViewById(R.id.call_mark);
        portrait = (BBImageView) findViewById(R.id.portrait);
        nickName = (TextView) findViewById(R.id.nickName);
        grade = (GradeIconView) findViewById(R.id.grade);
        position = (TextView) findViewById(R.id.position);
        status = (TextView) findViewById(R.id.status);
        duration =(TextView) findViewById(R.id.duration);
        time = (TextView) findViewById(R.id.time);
        // Tagging the view with itself is what lets AnchorListAdapter cast convertView.getTag()
        // back to this class.
        setTag(this);
    }

    public User getData() {
        return user;
    }

    public void setData(User user) {
        // A null user returns before anything is touched, leaving whatever the view showed before.
        if (user == null) {
            return;
        }
        this.user = user;
        // isHost 0 shows the grade icon instead of the status badge; any other value shows status
        // and hides grade. The status text below is set either way, even while hidden.
        if (this.user.userBase.isHost == 0) {
            status.setVisibility(View.GONE);
            grade.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.VISIBLE);
            grade.setVisibility(View.GONE);
        }

        grade.setGrade(this.user.userBase.grade);

        // Status 4 and 2 have their own text and background; any other value, for example 3 or 0,
        // falls to the free label.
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
        }

        // With bolCback 1 the callback text gets a left icon; otherwise connTime is shown and the
        // compound drawables are cleared, so a reused row loses the icon.
        if (this.user.userRecord.bolCback == 1) {
            duration.setText(this.user.userRecord.cbackTxt);
            Drawable dra = getResources().getDrawable(R.drawable.icon_time_call_back);
            duration.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
        } else {
            duration.setText(this.user.userRecord.connTime);
            duration.setCompoundDrawables(null, null, null, null);
        }
        time.setText(this.user.userRecord.callTime);
        if (this.user.userRecord.isInitUser == 1){
            callMark.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift.
            callMark.setVisibility(View.INVISIBLE);
        }

        // Red only when isConned and isInitUser are both 0; for example isConned 0 with isInitUser
        // 1 takes the gray branch.
        if (this.user.userRecord.isConned == 0 && this.user.userRecord.isInitUser == 0) {
            duration.setTextColor(context.getResources().getColor(R.color.live_red));
            nickName.setTextColor(context.getResources().getColor(R.color.live_red));
            time.setTextColor(context.getResources().getColor(R.color.live_red));
        }else{
            nickName.setTextColor(context.getResources().getColor(R.color.reply_text_gray));
            time.setTextColor(context.getResources().getColor(R.color.loc_grey));
            duration.setTextColor(context.getResources().getColor(R.color.loc_grey));
        }

    }

}
