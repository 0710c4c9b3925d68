/*
 * Grid adapter that shows one image per ExpressionItemData, loading each item's thumbnail through
 * Universal Image Loader into a recycled ImageView. Items arrive through setItems, which replaces
 * the list and refreshes the grid; until then the count is 0.
 */
package cn.peldarel.adk.expression;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R;
import cn.peldarel.adk.expression.data.ExpressionItemData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes made outside show up on the next refresh.
     */
    private List<ExpressionItemData> items = null;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgView;
        View v = convertView;
        ExpressionItemData data = (ExpressionItemData) getItem(position);
        if (convertView == null) {
            // Inflated without a parent, so layout params are set here: the width fills the cell
            // and the height is the default_gap_120 dimension.
            imgView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.face_express_image, null);
            imgView.setBackgroundResource(0);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int itemWidth = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.default_gap_120);
            imgView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseApplication.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.default_gap_120));
            imgView.setLayoutParams(params);
            v = imgView;
        } else {
            // Recycled views are already sized ImageViews; only the image changes.
            imgView = (ImageView) convertView;
        }
        // Runs for new and recycled views alike, so a reused view gets this position's thumbnail.
        ImageLoader.getInstance().displayImage(data.thumbnail, imgView);
        return v;
    }

    /**
     * notifyDataSetChanged makes the grid query getCount and getView again.
     */
    public void setItems(LinkedList<ExpressionItemData> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
