/*
 * Splits one shared list of face items into ViewPager pages: 20 items per page plus a delete cell
 * in emoji mode (mode 0), 8 items per page otherwise. Each page is an inflated GridView with its
 * own FaceGridAdapter, which reads the shared list from the page's offset and is kept in the
 * grid's tag. setPrimaryItem uses that tag to rebind the visible page. After a data change,
 * getItemPosition answers POSITION_NONE for a budget of calls so the pager rebuilds its pages.
 * Mode is read live by both adapters, so it should be set before pages are created.
 */
package cn.peldarel.adk.post.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.adk.emoji.widget.EmojiTextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

    /**
     * Read at every count, layout and view-type decision, by this adapter and by every grid
     * adapter.
     */
    private int mode = 0;// 0 for emoji， otherwise express

    /**
     * Not copied: each page's grid adapter indexes into this same list by its offset.
     */
    private List<BaseFaceItemData> faceItems = null;

    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * How many upcoming getItemPosition calls still answer that the page is gone.
     */
    private int pendingRefreshCount = 0;

    public void setFaceItems(List<BaseFaceItemData> items) {
        faceItems = items;
        notifyDataSetChanged();
    }

    public void setMode(int m) {
        mode = m;
    }

    @Override
    public void notifyDataSetChanged() {
        // Counted after the list changed, so the budget is one POSITION_NONE answer per page of
        // the new data.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // force refresh all child views after a data change
        int ret = -2;
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
        } else {
            ret = super.getItemPosition(object);
        }
        return ret;
    }

    @Override
    public int getCount() {
        if (faceItems == null) {
            return 0;
        }
        if (mode == 0) {
            // Ceiling division: 45 items give (45 + 19) / 20 = 3 pages, 40 give 2, and an empty
            // list gives 0.
            return (faceItems.size() + 20 - 1) / 20;
        } else {
            // For example, 9 items give 2 pages, the second with 1 real item and 7 blank cells.
            return (faceItems.size() + 8 - 1) / 8;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page object is the GridView itself. instantiateItem puts its grid adapter in the
        // tag, so making a page primary re-binds its cells.
        if (object instanceof GridView) {
            if (((GridView) object).getTag() instanceof FaceGridAdapter) {
                ((FaceGridAdapter) ((GridView) object).getTag()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view it added, so each page is its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView content;

        if (mode == 0) {
            content = (GridView) LayoutInflater.from(container.getContext()).inflate(
                    R2.layout.face_emoji_layout, null);
        } else {
            content = (GridView) LayoutInflater.from(container.getContext()).inflate(
                    R2.layout.face_express_layout, null);
        }
        // A transparent selector, so tapping a cell draws no highlight.
        content.setSelector(new ColorDrawable(0));
        FaceGridAdapter adapter = new FaceGridAdapter();
        // The listener is copied in here, so it must be set before the pages exist. Pages built
        // earlier keep the old one.
        content.setOnItemClickListener(itemClickListener);
        content.setAdapter(adapter);
        // The offset is the index of the page's first item: emoji page 2 starts at item 40,
        // express page 2 at item 16.
        if (mode == 0) {
            adapter.setOffset(position * 20);
        } else {
            adapter.setOffset(position * 8);
        }
        container.addView(content);
        // setPrimaryItem later finds the adapter through this tag.
        content.setTag(adapter);
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Binds one page's cells to the shared list, starting at offset. Cells past the end of the
     * list come back empty.
     */
    private class FaceGridAdapter extends BaseAdapter {

        private int offset = 0;

        public void setOffset(int o) {
            offset = o;
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mode == 0) {
                // 20 face cells plus the delete cell at position 20 in emoji mode, 8 cells
                // otherwise, however many items are left.
                return 21;
            } else {
                return 8;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // In emoji mode the last cell is always the delete button, whatever the data holds.
            if (mode == 0 && position == 20) {
                return 3;
            }

            Object item = getItem(position);
            if (item != null) {
                if (item instanceof EmojiItemData) {
                    return 0;
                } else if (item instanceof ExpressItemData) {
                    return 1;
                }
            }
            // Used for cells past the end of the list and for item classes not handled above;
            // these become an empty View.
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            // Every value returned by getItemViewType (0 to 3) must stay below this count for the
            // list's view recycling.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            // With 45 items, page 2 (offset 40) has cell 5 at index 45, so it returns null.
            if (faceItems == null || (offset + position) >= faceItems.size()) {
                return null;
            }
            return faceItems.get(offset + position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            View convert = convertView;
            // A new view is built only when none is recycled. A recycled view matches the type,
            // because getItemViewType is consulted first.
            if (convert == null) {
                switch (type) {
                    case 0:
                        convert = LayoutInflater.from(parent.getContext()).inflate(
                                R2.layout.face_emoji_text, null);
                        ((EmojiTextView) convert).setGravity(Gravity.CENTER);
                        break;
                    case 1:
                        convert = LayoutInflater.from(parent.getContext()).inflate(
                                R2.layout.face_express_image, null);
                        ((ImageView) convert).setBackgroundResource(0);
                        ((ImageView) convert).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        int gap = BaseApplication.getContext().getResources()
                                .getDimensionPixelSize(R2.dimen.default_gap_120);
                        convert.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, gap));
                        break;
                    case 2:
                        convert = new View(parent.getContext());
                        break;
                    case 3:
                        ImageView image = new ImageView(parent.getContext());
                        image.setImageResource(R2.drawable.icon_chat_phiz_delete);
                        image.setBackgroundResource(0);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        convert = image;
                        break;
                }

                // Applied to each newly created cell of any type, so the row height depends only
                // on mode: the default_gap_65 dimension for emoji, default_gap_120 for express.
                convert.setLayoutParams(mode == 0 ?
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                BaseApplication.getContext().getResources()
                                        .getDimensionPixelSize(R2.dimen.default_gap_65)) :
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                BaseApplication.getContext().getResources()
                                        .getDimensionPixelSize(R2.dimen.default_gap_120)));

            }
            final Object item = getItem(position);

            // The tag carries the bound item. Blank and delete cells reset it to null below.
            convert.setTag(item);

            switch (type) {
                case 0:
                    ((EmojiTextView) convert).setText(((EmojiItemData) item).getString());
                    break;
                case 1:
                    final ImageView imageView = (ImageView) convert;
                    ExpressItemData data = (ExpressItemData) item;
                    final String expressuri = "drawable://" + data.mResource;
                    String path;
                    if(data.mResource ==0){
                        path = data.mPath;
                    }else{
                        path = expressuri;
                    }
                    // loadImage does not bind to a view: the bitmap arrives through the listener.
                    // Only a completed load sets the image, and failure or cancel leave the cell's
                    // current image as it is.
                    ImageLoader.getInstance().loadImage(path, ImageConfig.defaultOptions,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, final Bitmap loadedImage) {
                                    imageView.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }
                            });
                    break;
                case 2:
                case 3:
                    convert.setTag(null);
                    break;
            }

            return convert;
        }

    }
}
