/*
 * Builds one list row for an expression package. The row shows an icon, a name, and an embedded
 * download/remove control on its right. Tapping anywhere on the row opens the detail screen for
 * the item bound most recently. The constructor wires every view from the inflated layout. setData
 * then fills them and passes the same item on to the download control.
 */
package cn.peldarel.adk.expression;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.view.ExpressionDownloadView;

import java.io.Serializable;

public class ExpressionItemView extends BaseFragment<ExpressionAbsData> {

    public BBImageView iconView;
    public TextView nameView;
    private LinearLayout rightLayout = null;

    public ExpressionItemView(Context context) {
        super(context, R2.layout.expression_list_item);
        iconView = (BBImageView) mRootView.findViewById(R2.id.image);
        // The small-size suffix makes the image view request the small variant of the icon.
        iconView.setSuffix(ImageConfig.smallSuffix);
        nameView = (TextView) mRootView.findViewById(R2.id.text);
        rightLayout = (LinearLayout) mRootView.findViewById(R2.id.right_layout);
        // The download control is created here, although its field is declared at the bottom of
        // the class. It goes into right_layout so that it sits inside the row.
        downloadView = new ExpressionDownloadView(mContext);
        rightLayout.addView(downloadView.getView());

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever was last bound is passed as-is. The cast requires that object to be
                // Serializable, or the click throws ClassCastException.
                ExpressionDetailActivity.start(mContext, ExpressionDetailActivity.class, (Serializable) mData);
            }
        });
    }

    @Override
    public void setData(ExpressionAbsData data) {
        super.setData(data);
        iconView.setImageID(data.icon);
        nameView.setText(data.exprName);
        // The same item object is handed on, so the control's buttons follow that item's
        // hasDownLoad flag.
        downloadView.setData(data);
    }

    public ExpressionDownloadView downloadView;
}
