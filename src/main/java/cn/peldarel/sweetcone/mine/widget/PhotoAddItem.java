/*
 * Grid cell that inflates the add-photo layout and keeps the bound PhotoWallItemData for later
 * retrieval without drawing anything from it. Its measurement forces a square shape.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.widget.FrameLayout;

import cn.peldarel.adk.data.PhotoWallItemData;

import com.hudongdianjing.liao.R;

public class PhotoAddItem extends FrameLayout {

    private PhotoWallItemData photoData;

    public PhotoAddItem(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.photo_add_view, this);

    }

    // square cell: height follows the width spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the measured height equal the width; a 120px column
        // gives a 120px cell.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setData(PhotoWallItemData data) {
        this.photoData = data;

    }

    public PhotoWallItemData getData() {
        return photoData;
    }

}
