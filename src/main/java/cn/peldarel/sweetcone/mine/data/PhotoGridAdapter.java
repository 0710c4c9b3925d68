/*
 * Feeds a grid of up to six photo cells from a UserPhoto's photo list. setUserPhoto swaps the
 * source and triggers a refresh. getView then picks a cell type per position via getItemViewType,
 * reuses the cell object stored as a recycled view's tag, and binds the item from getItem.
 * Positions whose photo has an empty URL, or that lie past the list, get the add-photo cell; the
 * others get an image cell.
 */
package cn.peldarel.sweetcone.mine.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.sweetcone.data.UserPhoto;
import cn.peldarel.sweetcone.mine.widget.PhotoAddItem;
import cn.peldarel.sweetcone.mine.widget.PhotoItem;

import com.hudongdianjing.liao.R;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as a new UserPhoto so the adapter has a source before setUserPhoto runs; getCount and
     * getItem return 0 and null whenever its list is null.
     */
    private UserPhoto userPhoto = new UserPhoto();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        if (userPhoto != null && userPhoto.photoList != null) {
            // For a list of 4, positions 0 to 3 return a photo and 4 or beyond return null.
            if (position <= (userPhoto.photoList.size() - 1)) {
                return userPhoto.photoList.get(position);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids carry no meaning for listeners.
        LogUtil.log("test aaa getitemid=" + position);
        return 0;
    }

    @Override
    public int getCount() {
        // at most 6 photos are shown
        if (userPhoto != null && userPhoto.photoList != null) {
            // A list of 9 shows 6 cells; a list of 4 shows 4.
            return userPhoto.photoList.size() <= 6 ? userPhoto.photoList.size() : 6;
        } else {
            return 0;
        }
    }

    public void setUserPhoto(UserPhoto photo) {
        // Replacing the source and calling notifyDataSetChanged makes the grid re-query the count
        // and rebuild its views.
        this.userPhoto = photo;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        PhotoWallItemData data = (PhotoWallItemData) getItem(position);
        // Type 0 builds or reuses the add cell and type 1 the image cell. The grid hands back a
        // convertView of the same type because getViewTypeCount reports 2.
        switch (getItemViewType(position)) {
            case 0:
                PhotoAddItem enterData = null;
                if (view == null) {
                    enterData = new PhotoAddItem(context);
                    view = enterData.getRootView();
                    view.setTag(enterData);
                } else {
                    enterData = (PhotoAddItem) view.getTag();
                }
                enterData.setData(data);
                break;
            case 1:
                PhotoItem item = null;
                if (view == null) {
                    item = new PhotoItem(context);
                    view = item.getRootView();
                    view.setTag(item);
                } else {
                    item = (PhotoItem) view.getTag();
                }
                item.setData(data);
                break;


        }
        // The item is stored under its own key so it does not overwrite the cell object kept in
        // the default tag.
        view.setTag(R.id.tag_data, data);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Image cell only when the position is inside the list and its photo URL is non-empty; a
        // list of 3 with an empty URL at index 1 yields types 1, 0, 1.
        return userPhoto != null && position < userPhoto.photoList.size() && StringUtils.isNotEmpty(userPhoto.photoList.get(position).getPhotoUrl())
                ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


}
