/*
 * Shows an image in a rectangle-selection view so the user can crop it, then either returns the
 * cropped bytes or uploads them. The image comes from the intent's data Uri or a path, and is
 * restored from saved state after recreation. On the title bar's right button, mode 3 returns the
 * bytes at once and other modes send an upload request. The upload listener then either returns
 * the server key with the bytes or, in mode 1, sends a profile update whose listener finishes with
 * RESULT_OK. The isUploading flag blocks repeated clicks until an error response clears it.
 */
package cn.peldarel.baobao.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.RectSelectImageView;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.post.message.UploadPicReqMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.baobao.ImageOrientationUtil;
import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;
import cn.peldarel.baobao.personal.message.UserUpdateRequestMessage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class EditPortraitActivity extends BaseActivity {

    private RectSelectImageView photoEditor = null;

    private TitleBar titleBar = null;

    private String imagePath = null;
    private Uri imageUri = null;

    /**
     * Holds the cropped bytes between uploadPortrait() and the upload response, which puts them
     * into the result intent.
     */
    private byte[] imageData;
    /**
     * Set on the first click and cleared only by error responses, so a second click while a
     * request is pending does nothing.
     */
    private boolean isUploading = false;
    /**
     * 3 returns the crop without uploading, 1 uploads and then updates the profile portrait, and
     * any other value uploads and returns the key. Defaults to 0.
     */
    private int mode = 0;

    /**
     * Both start variants put the Uri in the intent data and mode in an extra. Neither sets a
     * "path" extra, so initArguments() reads a null path when launched through them.
     */
    public static void start(Activity activity, Uri imagePath, int requestCode, int mode) {
        Intent i = new Intent(activity, EditPortraitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.setData(imagePath);
        i.putExtra("mode", mode);
        activity.startActivityForResult(i, requestCode);
    }

    public static void start(Fragment fragment, Uri imagePath, int requestCode, int mode) {
        Intent i = new Intent(fragment.getActivity(), EditPortraitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.setData(imagePath);
        i.putExtra("mode", mode);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.edit_portrait_activity);

        photoEditor = (RectSelectImageView) findViewById(R2.id.photo_editor);
        titleBar = (TitleBar) findViewById(R2.id.title_bar);

        titleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUploading) {
                    return;
                }
                isUploading = true;

                if (3 == mode) { // 不上传，直接返回裁剪后的图片数据

                    Bitmap mBitmap = photoEditor.getSelectedImage();
                    imageData = BitmapUtil.getInstance().bitmapToBytes(mBitmap, 85);

                    Intent intent = new Intent();
                    intent.putExtra("data", imageData);
                    setResult(RESULT_OK, intent);
                    // Calls super.finish() directly, because this class's finish() would overwrite
                    // the result with RESULT_CANCELED.
                    EditPortraitActivity.super.finish();
                } else {
                    uploadPortrait();
                }

            }
        });

        photoEditor.setIsSelecting(true);
        // The update listener is built with 0 and registered here under 1043001, while the upload
        // listener carries its command in its constructor.
        registerListener(1043001, userUpdateListener);
        registerListener(uploadListener);

        initArguments(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Path, URI and mode are saved so a recreated activity loads the same image.
        outState.putString("path", imagePath);
        outState.putParcelable("uri", imageUri);
        outState.putInt("mode", mode);
    }

    private void initArguments(Bundle savedInstanceState) {
        imagePath = null;
        // Saved state takes precedence over the intent, so a recreated activity uses the values
        // written by onSaveInstanceState rather than the original extras.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("path");
            imageUri = savedInstanceState.getParcelable("uri");
            mode = savedInstanceState.getInt("mode");
        } else {
            Intent i = getIntent();
            imagePath = i.getStringExtra("path");
            mode = i.getIntExtra("mode", 0);
            imageUri = i.getData();
        }

        if (imageUri != null) {
            // Loads at a target size of 600x1000. On failure the user sees a toast, and the
            // overridden finish() reports RESULT_CANCELED.
            ImageLoader.getInstance().loadImage(imageUri.toString(), new ImageSize(600, 1000),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            showToast("\u56fe\u7247\u8f7d\u5165\u5931\u8d25\uff01");
                            finish();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only the Uri branch reads the rotation angle and turns the bitmap.
                            // The path branch shows the image exactly as loaded.
                            int degree = ImageOrientationUtil.readDegree(EditPortraitActivity.this.imageUri);
                            Bitmap originalBm = loadedImage;
                            // 根据角度进行图片的调整
                            if (degree != 0)
                                originalBm = ImageOrientationUtil.rotateBitmap(degree, loadedImage);
                            photoEditor.setImageBitmap(originalBm);
                            photoEditor.setIsSelecting(true);
                            photoEditor.requestLayout();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {
            ImageLoader.getInstance().loadImage(imagePath, new ImageSize(600, 1000), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showToast("\u56fe\u7247\u8f7d\u5165\u5931\u8d25\uff01");
                    finish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    photoEditor.setImageBitmap(loadedImage);
                    photoEditor.setIsSelecting(true);
                    photoEditor.requestLayout();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the selected bitmap, compressed at quality 85, as an upload request with type 3 and
     * its pixel size. The reply arrives in uploadListener, and the progress bar stays up until one
     * of the listeners hides it.
     */
    private void uploadPortrait() {

        Bitmap mBitmap = photoEditor.getSelectedImage();
        imageData = BitmapUtil.getInstance().bitmapToBytes(mBitmap, 85);

        UploadPicReqMessage msgReq = new UploadPicReqMessage(1007004);
        msgReq.addParam("picFile", imageData);
        msgReq.addParam("type", 3);
        msgReq.width = mBitmap.getWidth();
        msgReq.height = mBitmap.getHeight();
        sendMessage(msgReq);

        showProgressBar();
    }

    /**
     * This is the second step in mode 1: it sends the uploaded image key as the new portrait.
     * userUpdateListener handles the reply.
     */
    private void updatePortrait(String imgKey) {
        UserUpdateRequestMessage msgReq = new UserUpdateRequestMessage();
        msgReq.addParam("portraitKey", imgKey);
        sendMessage(msgReq);
    }

    private HttpMessageListener userUpdateListener = new HttpMessageListener(0) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            onUpdateResponse((HttpResponsedMessage) msg);
        }

        public void onUpdateResponse(HttpResponsedMessage msg) {
            hideProgressBar();
            // On error the flag is cleared so the user can press the button again.
            if (msg.hasError()) {
                showToast(msg.getErrorString());
                isUploading = false;
                return;
            }
            // Only 1043001 finishes the activity, with RESULT_OK and no data. Any other command
            // leaves it open with the progress bar hidden.
            switch (msg.getCmd()) {
                case 1043001:
                    setResult(Activity.RESULT_OK);
                    EditPortraitActivity.super.finish();
                    break;
            }
        }
    };

    private HttpMessageListener uploadListener = new HttpMessageListener(1007004) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            onUploadResponse((HttpResponsedMessage) msg);
        }

        public void onUploadResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                hideProgressBar();
                showToast(msg.getErrorString());
                isUploading = false;
            } else {

                // Responses whose original request tag differs from this activity's unique id are
                // ignored and leave the progress bar showing. This way only this activity's own
                // request moves it forward.
                if (msg.getOrginalMessage().getTag() == getUniqueId()) {
                    UploadPicResMessage data = (UploadPicResMessage) msg;

                    if (mode == 1) {
                        // The progress bar stays up here until the update response hides it.
                        updatePortrait(data.getData());
                    } else {

                        // The result carries the server key under "key" and the cropped bytes
                        // under "data".
                        Intent intent = new Intent();
                        intent.putExtra("key", data.getData());
                        intent.putExtra("data", imageData);
                        setResult(RESULT_OK, intent);
                        EditPortraitActivity.super.finish();
                    }
                }
            }

        }
    };

    @Override
    public void finish() {
        // Every finish that goes through this method, such as after a failed image load, reports
        // RESULT_CANCELED. The success paths bypass it with super.finish().
        setResult(RESULT_CANCELED);
        super.finish();
    }
}
