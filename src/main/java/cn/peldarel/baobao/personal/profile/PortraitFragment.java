/*
 * Lets the user pick a portrait from the gallery or take a photo, then sends the image to
 * EditPortraitActivity and shows what comes back. onCreateView shows the current user's portrait
 * URL, or a blank placeholder if there is none. onActivityResult chains the requests: gallery (12)
 * and camera (3) both open the editor with request 103. Result 103 decodes the returned bytes into
 * the bitmap and marks the portrait as changed. The host activity reads getPortrait and
 * isPortraitChanged when the user submits.
 */
package cn.peldarel.baobao.personal.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.res.R;
import cn.peldarel.sweetcone.data.User;

import java.io.File;

public class PortraitFragment extends BaseFragment {

    private View selectButton;
    private View takePhotoButton;
    private BBImageView portraitView;
    private Bitmap portrait;

    //拍照之后的路径，用于进裁剪
    private String photoPath;

    //判断是否改变了头像
    private boolean portraitChanged=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_portrait_layout, null);
        selectButton = view.findViewById(R.id.select_image);
        takePhotoButton = view.findViewById(R.id.take_photo);
        portraitView = (BBImageView)view.findViewById(R.id.portrait);
        // When the user has a portrait URL, this suffix is replaced by midUserSuffix before
        // loading.
        portraitView.setSuffix(ImageConfig.smallSuffix);
        selectButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        User user=AccountManager.getInstance().getUser();
        if (user!=null&&StringHelper.isNotEmpty(user.userBase.portraitUrl)){
            portraitView.setSuffix(ImageConfig.midUserSuffix);
            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.loadImage();
        } else {
            portraitView.setImageResource(R.drawable.tx_my_blank);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == selectButton){
            ImageSelectUtils.pickImage(this, 12);
        } else if (v == takePhotoButton){
            // A timestamp file name, resolved through FileUtil.getFile. It is kept so the camera
            // result can find the file when the returned intent carries no Uri.
            photoPath = System.currentTimeMillis() + ".jpg";
            ImageSelectUtils.takePhoto(this, 3, photoPath);
        }
    }

    public void setPortrait(Bitmap bitmap){
        portrait = bitmap;
        portraitView.setImageBitmap(portrait);
    }

    public Bitmap getPortrait() {
        return portrait;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12: {
                    // The gallery's Uri goes straight to the editor, whose result returns as
                    // request 103.
                    EditPortraitActivity.start(this, data.getData(),
                            103, 3);
                    break;
                }
                case 3: {
                    // A camera result may carry no intent; an empty one lets the code fall through
                    // to photoPath.
                    if (data == null) {
                        data = new Intent();
                    }
                    Uri uri = null;
                    // A Uri in the result is preferred; otherwise the saved photo file is used if
                    // it exists.
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else if (StringHelper.isNotEmpty(photoPath)) {
                        File file = FileUtil.getFile(photoPath);
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                        // Cleared so a later result cannot reuse this path. If neither source
                        // yields a file, the editor is started with a null uri.
                        photoPath = null;
                    }
                    EditPortraitActivity.start(this, uri, 103, 3);
                    break;
                }
                case 103: {
                    // The editor returns the image as encoded bytes under "data"; these are
                    // decoded, displayed, and flagged so the host knows to upload.
                    byte[] bb = data.getByteArrayExtra("data");
                    portrait = BitmapFactory.decodeByteArray(bb, 0, bb.length);
                    setPortrait(portrait);
                    portraitChanged =true;
                    break;
                }
            }
        }
    }

    public boolean isPortraitChanged() {
        return portraitChanged;
    }
}
