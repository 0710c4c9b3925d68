/*
 * Lists expression packs from ExpressionListManager, with one ExpressionItemView per row. The list
 * stays in its loading state until refreshList finds list data. Finishing always reports RESULT_OK
 * to the caller.
 */
package cn.peldarel.adk.expression;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;

import java.util.List;

public class ExpressionListActivity extends BaseActivity {
    private BBListView listView = null;
    private ExpressionListAdapter adapter = null;

    private List<ExpressionAbsData> expressions;

    private ExpressionListData listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expression_list_activity);

        // A serialized "data" extra takes precedence over the manager's cached list.
        if (getIntent().getSerializableExtra("data") != null) {
            listData = (ExpressionListData) getIntent().getSerializableExtra("data");
        } else {
            listData = ExpressionListManager.getInstance().getExpressionList();
        }

        listView = (BBListView) findViewById(R.id.express_list);
        // Stays visible if refreshList finds no data.
        listView.showLoading();
        adapter = new ExpressionListAdapter();
        listView.setAdapter(adapter);

        refreshList();
    }

    private void refreshList() {
        // The extra only decides whether to go on; the rows always come from the manager's current
        // list, which is fetched again here.
        if (listData != null) {
            listData = ExpressionListManager.getInstance().getExpressionList();
            if (listData != null) {
                // Refers to the manager's exprList itself, so notifyDataSetChanged shows its
                // latest contents.
                expressions = ExpressionListManager.getInstance().getExpressionList().exprList;
                adapter.notifyDataSetChanged();
                listView.hideLoading();
            }
        }

    }

    @Override
    public void finish() {
        // Set on every finish, including a back press, so the caller always sees RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return so changes made elsewhere appear.
        adapter.notifyDataSetChanged();
    }

    private class ExpressionListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return expressions == null ? 0 : expressions.size();
        }

        @Override
        public Object getItem(int position) {
            return expressions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // The first use of a row creates its ExpressionItemView and stores it as the
                // view's tag; recycled rows reuse it and are rebound below.
                ExpressionItemView expressionItemView = new ExpressionItemView(ExpressionListActivity.this);
                view = expressionItemView.createView();
                view.setTag(expressionItemView);
            }
            ExpressionItemView viewHolder = (ExpressionItemView) view.getTag();
            viewHolder.bind((ExpressionAbsData) getItem(position));

            return view;
        }
    }
}
