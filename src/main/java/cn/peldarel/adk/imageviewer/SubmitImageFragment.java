package cn.peldarel.adk.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.cache.ImageConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The camera's second page: the photo just taken or picked, and a button that hands it to the
 * screen that opened the camera (RESULT_OK, the photo's uri as the intent's data).
 */
public class SubmitImageFragment extends BaseFragment {
    private ImageView imageView;
    private Uri imageUri;
    private Uri shownUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button send = new Button(inflater.getContext());
        send.setText(R.string.submit_image_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri != null) {
                    Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK, new Intent().setData(imageUri));
                    activity.finish();
                }
            }
        });
        root.addView(send, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        shownUri = null;
        refresh(false);
        return root;
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        refresh(false);
    }

    /**
     * Shows the photo again when it changed since it was last shown, or always when forced.
     */
    public void refresh(boolean force) {
        if (imageView == null || imageUri == null || (!force && imageUri.equals(shownUri))) {
            return;
        }
        shownUri = imageUri;
        ImageLoader.getInstance().displayImage(imageUri.toString(), imageView, ImageConfig.noMemoryOptions);
    }

    /**
     * How much a photo taken is scaled when saved: not at all, as the camera already takes its
     * pictures at about the size of the preview (CameraHelper.configureSizes).
     */
    public float getSampleSize() {
        return 1f;
    }
}
