/*
 * Lets the signed-in user edit profile fields and a photo wall of up to six photos, and hands the
 * edited User back to the caller when the screen finishes. Field edits are delegated to
 * sub-screens by request code, and onActivityResult stores their results in user and calls
 * refreshData to redraw the items and the grid. A new photo goes from the camera or gallery
 * through uploadPhoto, then uploadListener, then submitPhotoKey, and the server's reply reaches
 * userListener, which replaces user and redraws. Both listeners drop replies whose original
 * message tag differs from this screen's unique id. The photo slot being edited is carried between
 * these steps in the "photoIndexEdit" config value.
 */
package cn.peldarel.sweetcone.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;
import cn.peldarel.baobao.common.widget.PicUploader;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserResponseMessage;
import cn.peldarel.sweetcone.mine.data.PhotoGridAdapter;
import cn.peldarel.sweetcone.mine.widget.CommonItemContent;

import com.hudongdianjing.liao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;

/**
 * 个人信息编辑Activity
 *
 * @see PersonalSignActivity
 * @see PersonalWxActivity
 * @see ProfileSexActivity
 * @see ProfileNicknamePortraitActivity
 */
public class PersonalEditActivity extends BaseActivity {
    /**
     * One shared empty text serves as the dialog title, the load-failure toast, the placeholder
     * photo URL and the photoKey sent when a photo is deleted.
     */
    private final String emptyText = "";
    /**
     * Cap on the photo wall: refreshData appends the "+" placeholder only while the list holds
     * fewer entries than this.
     */
    private final int maxPhotos = 6;

    /**
     * Title-bar "done" button; its click is handled in onClick.
     */
    private TextView rightText = null;

    // 个人基本信息{{{
    // 头像、昵称、性别
    private CommonItemContent portraitItem, nickNameItem, sexItem;
    private CommonItemContent signItem; // 个人签名
    private CommonItemContent wechatItem; // 微信ID
    // }}} 个人基本信息

    private HttpMessageListener userListener = new HttpMessageListener(1043001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            HttpResponsedMessage httpData = (HttpResponsedMessage) responsedMessage;
            handleUserResponse(httpData);
        }

        public void handleUserResponse(HttpResponsedMessage httpData) {
            // Hidden before any check, so even an error or foreign reply clears the spinner that
            // uploadPhoto started.
            hideProgressBar();
            // Error replies are dropped without a message.
            if (httpData.hasError()) {
                return;
            }
            // 自身的发送才回应
            if (!(httpData instanceof UserResponseMessage)
                    || httpData.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            // Reaching here means the reply is a UserResponseMessage sent by this screen, so its
            // data is the server's current copy of the profile.
            UserResponseMessage response = (UserResponseMessage) httpData;
            user = response.getData();
            AccountManager.getInstance().setUser(user);
            refreshData();
        }
    };

    /**
     * Shows user.userPhoto. It receives the list through setUserPhoto in refreshData.
     */
    private PhotoGridAdapter photoAdapter;
    // 颜值墙控件
    private GridView photoWall;
    /**
     * Working copy of the profile. It starts as the launch extra, is replaced from AccountManager
     * in onResume and by sub-screen results, and is what finish returns under "data".
     */
    private User user;
    /**
     * A single "+" entry, marked by photo index -1 and an empty URL. It is created once, so every
     * refresh appends the same object.
     */
    private PhotoWallItemData placeholderPhoto;
    // 拍照保存的文件名
    private String pendingPhotoName;

    /**
     * 由当前Activity启动个人信息编辑Activity
     * @param launcher Activity
     * @param data 序列化数据
     * @param requestCode 请求码
     */
    public static void startFromActivity(BaseActivity launcher, Serializable data, int requestCode) {
        // The value put under "data" must be a User or null, because initViews casts it. The
        // edited user comes back to the caller's onActivityResult with requestCode.
        Intent intent = new Intent(launcher, PersonalEditActivity.class);
        intent.putExtra("data", data);
        launcher.startActivityForResult(intent, requestCode);
    }
    /**
     * 由其他类启动个人信息编辑Activity
     * @param launcher 启动者
     * @param data 序列化数据
     * @param requestCode 请求码
     */
    public static void startFromContext(ActivityLauncher launcher, Serializable data, int requestCode) {
        // Same contract as startFromActivity, for callers that are not an activity.
        Intent intent = new Intent(launcher, PersonalEditActivity.class);
        intent.putExtra("data", data);
        launcher.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_layout);
        // Both listeners are registered before any request goes out, so no reply to this screen is
        // missed.
        registerListener(userListener);
        registerListener(uploadListener);
        // initViews has to run first, because refreshData uses the item views and photoAdapter
        // that it sets up.
        initViews();
        refreshData();
    }

    /**
     * 回传用户数据给调用者
     */
    @Override
    public void finish() {
        // Runs on every finish, including a back press. The current user always goes back under
        // "data" with RESULT_OK, and this setResult replaces the one made in onClick.
        Intent intent = new Intent();
        intent.putExtra("data", user);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void initViews() {
        // May be null. refreshData then falls back to the account user.
        user = (User) getIntent().getSerializableExtra("data");
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setOnClickListener(this);

        portraitItem = (CommonItemContent) findViewById(R.id.portrait);
        nickNameItem = (CommonItemContent) findViewById(R.id.nickName);
        sexItem = (CommonItemContent) findViewById(R.id.sex);
        signItem = (CommonItemContent) findViewById(R.id.personal_sign);
        wechatItem = (CommonItemContent) findViewById(R.id.personal_wx);

        // initPhotos
        photoWall = (GridView) findViewById(R.id.photo_wall);
        photoAdapter = new PhotoGridAdapter(this);
        photoWall.setAdapter(photoAdapter);
        // Taps on grid cells reach onItemClick below.
        photoWall.setOnItemClickListener(this);

        portraitItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);
        // {{{ 主播更多资料item
        if (AccountManager.getInstance().getUser() != null
                && AccountManager.getInstance().getUser().userBase.isHost == 1) {
            // Hosts (isHost == 1 on the account user) get the signature and WeChat rows instead of
            // sex. Everyone else, including when no account user is set, gets only the sex row.
            // Only visible rows receive click listeners.
            sexItem.setVisibility(View.GONE);
            wechatItem.setVisibility(View.VISIBLE);
            wechatItem.setOnClickListener(this);
            signItem.setVisibility(View.VISIBLE);
            signItem.setOnClickListener(this);
        } else {
            signItem.setVisibility(View.GONE);
            wechatItem.setVisibility(View.GONE);
            sexItem.setVisibility(View.VISIBLE);
            sexItem.setOnClickListener(this);
        }
        // }}} 主播更多资料item
    }

    // 处理“+”按钮添加照片和照片删除
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps each cell's PhotoWallItemData under tag_data. The "+" cell yields the
        // placeholder, and that is how showPhotoMenu tells adding from editing.
        PhotoWallItemData item = (PhotoWallItemData) view.getTag(R.id.tag_data);
        showPhotoMenu(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen. Any change that sub-screens
        // store in AccountManager is therefore shown again.
        user = AccountManager.getInstance().getUser();
        refreshData();
    }

    // 显示单张照片修改菜单
    private void showPhotoMenu(final PhotoWallItemData item) {
        Dialog dialog;
        // The placeholder has index -1. Real photos carry the index the server assigned.
        final int photoIndex = item.getPhotoIndex();
        // “+”按钮
        if (photoIndex <= 0 && !StringUtils.isNotEmpty(item.getPhotoUrl())) {
            // This is the "+" cell. Its index, -1, is saved as photoIndexEdit, and submitPhotoKey
            // adds photoIndex only when the value is >= 1, so the upload sends no slot.
            ConfigManager.putInt("photoIndexEdit", photoIndex);
            // 从相册或相机选取照片
            dialog = DialogFactory.showChoiceDialog(this, emptyText,
                    new CharSequence[] {
                    },new DialogInterface.OnClickListener() {
                        // Choice 0 opens the camera under request 3 with a millisecond timestamp
                        // file name. The name is kept in pendingPhotoName so onActivityResult can
                        // find the file if the camera returns no URI. Choice 1 opens the gallery
                        // under request 33.
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                pendingPhotoName = System.currentTimeMillis()
                                        + ".jpg";
                                ImageSelectUtils.takePhoto(PersonalEditActivity.this,
                                        3, pendingPhotoName);

                                break;
                            case 1:
                                ImageSelectUtils.pickImage(PersonalEditActivity.this,
                                        33);
                                break;
                            default:
                                break;
                            }
                        }
                    });
        } else {
            // 已经有照片
            dialog = DialogFactory.showChoiceDialog(this, emptyText,
                    new CharSequence[] {
                    }, new DialogInterface.OnClickListener() {
                        // For an existing photo, choice 0 deletes it at once. Choices 1 and 2
                        // first save this photo's index as photoIndexEdit, so the upload that
                        // follows targets that slot; for example, index 2 sends photoIndex 2.
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // 删除照片
                                case 0:
                                    deletePhoto(item);
                                    break;
                                // 照相修改照片
                                case 1:
                                    ConfigManager.putInt("photoIndexEdit", photoIndex);
                                    pendingPhotoName = System.currentTimeMillis()
                                            + ".jpg";
                                    ImageSelectUtils.takePhoto(PersonalEditActivity.this,
                                            3, pendingPhotoName);
                                    break;
                                // 选取照片修改照片
                                case 2:
                                    ConfigManager.putInt("photoIndexEdit", photoIndex);
                                    ImageSelectUtils.pickImage(PersonalEditActivity.this,
                                            33);
                                    break;
                                default:
                                    break;
                            }
                        }});

        }
        // 可以取消
        if (dialog != null) {
            // Guards against the factory returning no dialog. A tap outside dismisses the dialog
            // without choosing.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    // 上传照片
    private void uploadPhoto(String urlString) {
        // Decodes the image at the URI at original size with disk-only options. On success it
        // compresses the bitmap to bytes at quality 85 and sends them, with the bitmap's width and
        // height, through a PicUploader tagged with this screen's id, so uploadListener accepts
        // the reply.
        ImageLoader.getInstance().loadImage(urlString, ImageConfig.originalSize,
                ImageConfig.diskOnlyOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        byte[] bts = BitmapUtil.bitmapToBytes(loadedImage, 85);
                        PicUploader picUploader = new PicUploader();
                        picUploader.setUniqueId(getUniqueId());
                        picUploader.uploadPic(bts, loadedImage.getWidth(),
                        loadedImage.getHeight(), 3, null);
                        // The spinner stays up until uploadListener or userListener hides it.
                        showProgressBar();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load only shows a toast; nothing is uploaded.
                        showToast(emptyText);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Portrait (13), nickname (6) and sex (8) are opened for a result, and onActivityResult
        // handles each under the same code. The nickname and portrait screens share one class and
        // are told apart by the Integer 0 or 1.
        if (v == portraitItem) {
            // 头像
            ProfileNicknamePortraitActivity.launchForResult(this,
                    ProfileNicknamePortraitActivity.class, Integer.valueOf(1),
                    13);
        } else if (v == nickNameItem) {
            // 昵称
            ProfileNicknamePortraitActivity.launchForResult(this,
                    ProfileNicknamePortraitActivity.class, Integer.valueOf(0),
                    6);
        } else if (v == sexItem) {
            // 性别
            ProfileSexActivity.start(this, user,
                    8);
        } else if (v == rightText) {
            // 全部完成
            AccountManager manager = AccountManager.getInstance();
            // Saves the working copy as the account user before finishing. finish then returns the
            // same user to the caller.
            manager.setUser(user);
            setResult(RESULT_OK);
            finish();
        } else if (v == signItem) {
            // Signature and WeChat screens are started without a result. Anything they store in
            // AccountManager is picked up by onResume.
            startActivity(new Intent(this, PersonalSignActivity.class));
        } else if (v == wechatItem) {
            startActivity(new Intent(this, PersonalWxActivity.class));
        }
    }

    // 刷新页面信息
    private void refreshData() {
        if (user == null) {
            // Used when no user was passed in or returned.
            user = AccountManager.getInstance().getUser();
        }

        // 头像
        if (StringUtils.isNotEmpty(user.userBase.portraitUrl)) {
            // An empty URL leaves the current portrait image as it is.
            portraitItem.setImage(user.userBase.portraitUrl, ImageConfig.smallSuffix);
        }
        // 微信
        if (user.userWxInfo.timeLimit <= 0) { // 未设置微信信息
            wechatItem.setTextValue(R.string.personal_profile_wx_not_set);
        } else { // 设置了微信信息
            // Any positive timeLimit counts as set, and the stored wxId is shown.
            wechatItem.setTextValue(user.userWxInfo.wxId);
        }

        // 签名
        signItem.setTextValue(user.userBase.pSign);

        // 昵称
        nickNameItem.setTextValue(user.userBase.nickName);
        // 性别
        if (user.userBase.sex == 1) {
            // Only sex codes 1 and 2 change the label. Any other value leaves the row's text as it
            // was.
            sexItem.setTextValue("");
        } else if (user.userBase.sex == 2) {
            sexItem.setTextValue("");
        }

        // “+”按钮占位
        if (placeholderPhoto == null) {
            // Created on the first refresh only, and reused after that.
            placeholderPhoto = new PhotoWallItemData();
            placeholderPhoto.setPhotoUrl(emptyText);
            placeholderPhoto.setPhotoIndex(-1);
        }
        // 添加“+”按钮
        if (user.userPhoto.photoList != null) {
            // Examples: an empty list becomes [+]. Three photos become three plus "+". Five photos
            // become six entries. Six photos get nothing. A list whose last entry already has
            // index -1 is left alone, so repeated refreshes add the placeholder once. A null list
            // gets none. The placeholder goes into user's own list, which finish also returns.
            if (user.userPhoto.photoList.size() == 0 ||
                // 未满6张且末尾还没有“+”按钮
                (user.userPhoto.photoList.size() < maxPhotos &&
                user.userPhoto.photoList.getLast().getPhotoIndex() != -1)) {
                user.userPhoto.photoList.addLast(placeholderPhoto);
            }
        }
        // Hands the whole userPhoto to the adapter on every refresh.
        photoAdapter.setUserPhoto(user.userPhoto);
    }

    // 提交照片Key,并请求修改服务器数据
    private void submitPhotoKey(String photoKey) {

        // Sends the uid from UserSettingsManager and the upload key. The reply comes back through
        // userListener, which stores the updated user.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043001);
        msg.addParam("", UserSettingsManager.getInstance().getNewUid());
        msg.addParam("photoKey", photoKey);
        // photoIndexEdit大于0表示更新已有照片
        if (ConfigManager.getInt("photoIndexEdit") >= 1) {
            // Editing slot 2 sends photoIndex 2. An add from the "+" cell (-1), or slot 0, sends
            // no index.
            msg.addParam("photoIndex", ConfigManager.getInt("photoIndexEdit"));
        }
        sendMessage(msg);
    }

    // 删除照片
    private void deletePhoto(final PhotoWallItemData item) {
        // The item is found with indexOf, which compares by equals. If it is not in the list, or
        // user has no photo list, nothing changes and nothing is sent.
        int photoIdx = -1;
        if (user != null && user.userPhoto != null
                && user.userPhoto.photoList != null) {
            photoIdx = user.userPhoto.photoList.indexOf(item);
        }
        if (photoIdx != -1) {
            user.userPhoto.photoList.remove(photoIdx);
            // The grid is redrawn from the local list before the server confirms the change.
            photoAdapter.notifyDataSetChanged();
            // 修改服务器上的数据
            BBBaseHttpMessage msg = new BBBaseHttpMessage(1043001);
            // The server is told which slot to clear, using the photo's own index and the shared
            // empty key.
            msg.addParam("photoIndex", item.getPhotoIndex());
            msg.addParam("photoKey", emptyText);
            sendMessage(msg);
        }
    }

    /**
     * Handles PicUploader replies (command 1007004). Only replies that are an UploadPicResMessage
     * and tagged with this screen's id are used. An error shows its text; success passes the
     * returned key to submitPhotoKey, which starts the second request.
     */
    private HttpMessageListener uploadListener = new HttpMessageListener(1007004) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            HttpResponsedMessage customMsg = (HttpResponsedMessage) responsedMessage;
            handleUploadResponse(customMsg);
        }

        public void handleUploadResponse(HttpResponsedMessage customMsg) {
            // The spinner is hidden before filtering, so a foreign reply also hides it.
            hideProgressBar();
            // 只处理自身发送的上传
            if (!(customMsg instanceof UploadPicResMessage)
                    || customMsg.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            UploadPicResMessage response = (UploadPicResMessage) customMsg;
            if (response.hasError()) {
                showToast(response.getErrorString());
            } else {
                String photoKey = response.getData();
                submitPhotoKey(photoKey);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed sub-screens change nothing. pendingPhotoName then stays set until
        // the next camera use replaces it.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri;
        switch (requestCode) {
        // Nickname (6) falls through to portrait (13). Both sub-screens return a full User under
        // "data" that replaces the working copy. A null User is stored as null and refreshData is
        // skipped.
        case 6:
            // 修改昵称回调
        case 13:
            // 修改头像回调
            user = (User) data.getExtras().get("data");
            if (user != null) {
                refreshData();
            }
            break;
        // 修改性别回调
        case 8:
            // For the sex result, sexCode defaults to 1 when absent. The returned label is written
            // straight to the row rather than through refreshData.
            if (user == null) {
                user = new User();
            }
            user.userBase.sex = data.getExtras().getInt("sexCode", 1);
            final String sexValue = data.getExtras().getString("sex");
            LogUtil.log("abc test sexValue=" + sexValue);
            runOnUiThread(new Runnable() {
                public void run() {
                    sexItem.setTextValue(sexValue);
                }
            });
            break;
        // 裁剪照片完毕
        case 103:
            // Request 103 is the EditPortraitActivity started in case 12. It returns an upload key
            // that is submitted directly, skipping uploadPhoto.
            String photoKey = data.getStringExtra("key");
            submitPhotoKey(photoKey);
            break;
        // 编辑照片
        case 12:
            uri = (Uri) data.getData();
            // Hands the returned image URI on for editing. Its result comes back under request
            // 103.
            EditPortraitActivity.start(this, uri,
                    103, 3);
            break;
        // 从相册中选取照片
        case 33:
            uri = (Uri) data.getData();
            // The gallery URI string is loaded and uploaded by uploadPhoto.
            uploadPhoto(uri.toString());
            break;
        // 拍照
        case 3:
            if (data == null) {
                // The camera may return no Intent at all. An empty one lets the checks below fall
                // through to the saved file name.
                data = new Intent();
            }
            uri = null;
            if (data.getData() == null) {
                if (StringUtils.isNotEmpty(pendingPhotoName)) {
                    // With no data URI, the photo is looked up by the name saved before the camera
                    // opened. The name is cleared once used, and if the file does not exist
                    // nothing is uploaded.
                    File file = FileUtil.getImageFile(pendingPhotoName);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                    pendingPhotoName = null;
                }
            } else {
                uri = data.getData();
            }
            if (uri != null) {
                // A URI from either source goes through the same upload path as a gallery pick.
                uploadPhoto(uri.toString());
            }
            break;
        default:
            break;
        }
    }

}
