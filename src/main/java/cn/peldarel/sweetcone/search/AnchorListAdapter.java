/*
 * Feeds the user list of an AnchorListData to a ListView as AnchorItemView rows. It also builds
 * the no-results view that the search screen attaches as a list footer. setData replaces the whole
 * data set and triggers a redraw, and the row count and items come straight from data.userList.
 */
package cn.peldarel.sweetcone.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class AnchorListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Null until setData is called; null data or a null list counts as zero rows.
     */
    private AnchorListData data;

    public AnchorListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 创建表头，放在ListView的底部显示
     *
     * @param context The context
     * @return 表头view
     */
    public View createHeaderView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view can be handed to ListView.addFooterView.
        View headerView = inflater.inflate(R.layout.search_item_head, null);
        TextView headerTxt = (TextView) headerView.findViewById(R.id.text);
        headerTxt.setText(context.getResources().getString(R.string.search_none));

        return headerView;
    }

    /**
     * 显示搜索结果
     *
     * @param data The result data
     */
    public void setData(AnchorListData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return data != null && data.userList != null ? data.userList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Null or empty data yields null instead of an indexing error.
        return (data == null || data.userList == null || data.userList.size() == 0) ? null : data.userList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AnchorItemView cell = null;
        if (null == convertView) {
            cell = new AnchorItemView(context);
            view = cell;
        } else {
            view = convertView;
            // The row stores itself as its tag, so the tag is the same object as convertView.
            cell = (AnchorItemView) convertView.getTag();
        }

        User user = (User) getItem(position);

        // A null user is ignored by setData, and the row keeps what it showed before.
        cell.setData(user);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
