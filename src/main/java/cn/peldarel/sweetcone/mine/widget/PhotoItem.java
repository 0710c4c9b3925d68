/*
 * Grid cell that shows one photo. setData stores the PhotoWallItemData, passes its photo URL to
 * the image view with the mid-size user suffix and starts loading. It measures itself square like
 * the add cell, and getData returns the last bound item.
 */
package cn.peldarel.sweetcone.mine.widget;

import android.content.Context;
import android.widget.FrameLayout;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.data.PhotoWallItemData;

import com.hudongdianjing.liao.R;

public class PhotoItem extends FrameLayout {

    private PhotoWallItemData photoData;
    private BBImageView photoView;

    public PhotoItem(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.photo_layout, this);
        photoView = (BBImageView) findViewById(R.id.photo);
    }

    // square cell: height follows the width spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setData(PhotoWallItemData data) {
        this.photoData = data;
        // Expects non-null data with a URL; the adapter builds this cell only for positions whose
        // photo URL is non-empty.
        photoView.setImageID(photoData.getPhotoUrl());
        photoView.setSuffix(ImageConfig.midUserSuffix);
        photoView.loadImage();
    }

    public PhotoWallItemData getData() {
        return photoData;
    }

}
