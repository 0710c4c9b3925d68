/*
 * Shows the expression detail screen and passes the ExpressionAbsData from the launch intent to
 * the fragment declared in the layout.
 */
package cn.peldarel.adk.expression;

import android.os.Bundle;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.data.ExpressionAbsData;

public class ExpressionDetailActivity extends ActivityLauncher {
    private ExpressionDetailFragment detailFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expression_detail_activity);
        // The fragment is declared in the layout, so it exists once setContentView returns.
        detailFragment = (ExpressionDetailFragment) getSupportFragmentManager().findFragmentById(
                R.id.expression_detail_fragment);
        detailFragment.bindExpression((ExpressionAbsData) getIntentData());
    }
}
