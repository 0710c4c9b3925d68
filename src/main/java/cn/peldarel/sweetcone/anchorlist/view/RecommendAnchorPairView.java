/*
 * Shows two recommended users side by side in one inflated row, and a tap on either half opens the
 * details screen for that half's user. setAnchors stores both users and pushes them into the two
 * child views. The click listeners are attached once and read the stored user fields at click
 * time, so a later setAnchors call changes where clicks go without touching the listeners.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class RecommendAnchorPairView extends LinearLayout {

    private Context context;
    private RecommondAnchorView leftView;
    private RecommondAnchorView rightView;
    private User leftUser;
    private User rightUser;

    public RecommendAnchorPairView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children straight to the pair
        // view, which is why findViewById on this view finds both halves.
        inflater.inflate(R.layout.recommon_anchor_item_view_layout, this);
        leftView = (RecommondAnchorView) findViewById(R.id.recommond1);
        rightView = (RecommondAnchorView) findViewById(R.id.recommond2);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a half whose user is null does nothing.
                if (rightUser != null) {
                    AnchorDetailsActivity.startWithUser(getContext(), rightUser);
                }
            }
        });
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftUser != null) {
                    AnchorDetailsActivity.startWithUser(getContext(), leftUser);
                }
            }
        });
        setTag(this);
    }

    /**
     * Either user may be null, and that half then ignores taps; how a null user is drawn is up to
     * setData.
     */
    public void setAnchors(User leftUser, User rightUser) {
        this.leftUser = leftUser;
        this.rightUser = rightUser;
        leftView.setData(leftUser);
        rightView.setData(rightUser);
    }
}
