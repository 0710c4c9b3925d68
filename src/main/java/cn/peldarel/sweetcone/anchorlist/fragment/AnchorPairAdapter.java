/*
 * Lists users two per row, pairing index 2·position with 2·position+1 in a
 * RecommendAnchorPairView. setData swaps the AnchorListData and notifies the list, and getCount
 * rounds the user count up.
 */
package cn.peldarel.sweetcone.anchorlist.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.anchorlist.view.RecommendAnchorPairView;
import cn.peldarel.sweetcone.data.AnchorListData;

public class AnchorPairAdapter extends BaseAdapter {

    private AnchorListData anchorListData;
    private Context context = null;

    public AnchorPairAdapter(Context context) {
        this.context = context;
    }

    public void setData(AnchorListData data) {
        this.anchorListData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (anchorListData == null || anchorListData.userList == null) {
            return 0;
        }
        // Odd counts get one extra row: 4 users give 2 rows, 5 users give 3.
        if (anchorListData.userList.size()%2 == 0) {
            return anchorListData.userList.size()/2;
        } else {
            return anchorListData.userList.size()/2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (anchorListData == null || anchorListData.userList == null|| anchorListData.userList.size() == 0) {
            return null;
        }
        // Returns only the left user of the pair.
        return anchorListData.userList.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecommendAnchorPairView v = null;
        if (convertView == null) {
            v = new RecommendAnchorPairView(context);
            convertView = v;
        } else {
            // Recycled rows are read from convertView's tag, not cast from convertView itself.
            v = (RecommendAnchorPairView) convertView.getTag();
        }
        // The right slot is null past the end: with 5 users, row 2 gets index 4 and null, since 5
        // < 5 fails.
        v.setAnchors(anchorListData.userList.get(position*2), (position*2 + 1 < anchorListData.userList.size()) ? anchorListData.userList.get(position*2 + 1) : null);
        return convertView;
    }
}
