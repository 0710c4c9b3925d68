/*
 * Tab label that inflates its layout into itself and keeps the title TextView, so that setText can
 * apply the text and the sub_tab_item style together.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hudongdianjing.liao.R;

public class TabItemView extends RelativeLayout {

    private TextView titleView;
    private Context context;

    public TabItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.tab_item_view_layout, this);
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    public void setText(String title) {
        titleView.setText(title);
        // The style is applied again on every call, so it replaces any text appearance set on
        // titleView in between.
        titleView.setTextAppearance(context, R.style.sub_tab_item );
    }

}
