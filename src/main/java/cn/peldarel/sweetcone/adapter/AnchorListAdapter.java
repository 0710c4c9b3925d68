/*
 * Backs an Android list with the users held in an AnchorListData, building or reusing an
 * AnchorItemView for each row and binding one user to it. Callers set the data through setData,
 * which redraws the list, and may set click and long-click listeners that getView attaches to
 * every row it binds.
 */
package cn.peldarel.sweetcone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.itemview.AnchorItemView;

public class AnchorListAdapter extends BaseAdapter {

    private Context context = null;
    private AnchorListData anchorData;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    public AnchorListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the reference as given and notifies observers, so the list rebinds the visible rows.
     */
    public void setData(AnchorListData anchorData) {
        this.anchorData = anchorData;
        notifyDataSetChanged();
    }
    public AnchorListData getData() {
        return anchorData;
    }

    /**
     * Listeners are only read in getView, so rows already on screen keep the old listener until
     * they are bound again.
     */
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {

        this.clickListener = listener;
    }


    @Override
    public int getCount() {
        // A null data object and a null user list both count as zero rows.
        return anchorData != null && anchorData.userList != null ? anchorData.userList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return anchorData == null || anchorData.userList == null || anchorData.userList.size() == 0 ? null
                : anchorData.userList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final User user = (User) getItem(position);

        AnchorItemView view = null;

        if (convertView == null) {
            view = new AnchorItemView(context);
            convertView = view;

        } else {
            // Reuse works because AnchorItemView tags itself in initViews, so the tag is the same
            // object as convertView.
            view = (AnchorItemView) convertView.getTag();
        }

        convertView.setOnLongClickListener(longClickListener);
        convertView.setOnClickListener(clickListener);
        view.setData(user);
        return convertView;
    }

}
