/*
 * Hosts a share dialog inside an activity that callers open for a result. start passes the data
 * and page type; onCreate runs showDialog, which reads the extras and, for product type 0, binds
 * the WX callback and creates a ShareHelper. When shareTo is 1 it shares to weibo at once with no
 * dialog; otherwise it picks a layout by pageType, routes clicks to onClick and sizes and places
 * the window. Each target in onClick records shareData.type, then either hands the share off
 * through postShareEvent or calls the ShareHelper. Outcomes arrive through uiListener, onResponse,
 * onResult and onActivityResult; each sets the activity result, shows a toast and finishes unless
 * pageType is 1.
 */
package cn.peldarel.baobao.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.data.MedalData;
import cn.peldarel.adk.data.ShareBbidData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * The two interfaces let this activity receive the share results passed to onResult and
 * onResponse.
 */
public class CommonShareDialog extends BaseActivity implements WxCallbackRegistry.ResultCallback, IWeiboHandler.Response {
    /**
     * Read from the "from" extra, which start does not set, so it stays -1 unless the caller adds
     * it. 0 shows the close button, puts the dialog at the bottom at full width and uses the
     * up/down exit animations; 5 makes finish use no transition.
     */
    private int sourceType = -1;
    private AlertDialog alertDialog;
    private View contentView;
    private ShareHelper shareHelper;
    private TextView weixinFriendView;
    private TextView weixinView;
    private TextView weiboView;
    private TextView qqFriendView;
    private TextView qzoneView;
    private TextView copyView;
    private ShareBbidData shareData;
    /**
     * 0 selects the share grid, 2 the red-packet layout, and any other value the medal layout. 1
     * gets a fixed width and keeps the activity open after a result.
     */
    private int pageType = -1;
    private int shareTo;
    /**
     * Set when a weixin share begins, so that onResume closes the activity when the user comes
     * back to it.
     */
    private boolean shareStarted = false;
    private View closeView;

    /**
     * requestcode comes back to the caller's onActivityResult. The zero transitions suppress the
     * activity animation, so only the dialog's own window animation is seen.
     */
    public static void start(Activity activity, Serializable data, int pageType, int requestcode) {
        Intent intent = new Intent(activity, CommonShareDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", data);
        intent.putExtra("page_type", pageType);
        activity.startActivityForResult(intent, requestcode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    @SuppressWarnings("deprecation")
    private void showDialog() {

        // start accepts any Serializable, but this cast requires a ShareBbidData. A missing extra
        // leaves shareData null, and the click handlers check for that before sharing.
        shareData = (ShareBbidData) getIntent().getSerializableExtra("data");

        sourceType = getIntent().getExtras().getInt("from", -1);
        shareTo = getIntent().getIntExtra("shareTo", -1);

        // A ShareHelper exists only for product type 0. For any other type, postShareEvent diverts
        // every click branch before the helper would be used.
        if (AccountManager.getInstance().getProductType() == 0) {
            WxCallbackRegistry.bindCallback(this);
            shareHelper = new ShareHelper(this, uiListener);
        }

        // A direct weibo share: the activity closes at once if there is no helper or shareWeibo
        // returns false; otherwise it stays open without a dialog and waits for onResponse.
        if (shareTo == 1) {
            if (shareHelper == null || !shareHelper.shareWeibo(shareData.weibo)) {
                finish();
            }
            return;
        }

        // The dialog is created once. Cancelling it finishes the activity, so no empty activity is
        // left behind the dismissed dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    finish();
                }
            });
        }
        // show() comes before window.setContentView, because AlertDialog installs its own content
        // on first show; the call at the end then replaces that content with contentView.
        alertDialog.show();

        // getInt without a default yields 0 when page_type is absent, which selects the share
        // grid.
        pageType = getIntent().getExtras().getInt("page_type");
        if (pageType == 0) {

            contentView = LayoutInflater.from(this).inflate(R.layout.share_dialog_content, null);

            alertDialog.setCanceledOnTouchOutside(true);
            initShareViews();

        } else if (pageType == 0) {
            contentView = LayoutInflater.from(this).inflate(R.layout.share_dialog_content, null);
            alertDialog.setCanceledOnTouchOutside(true);
            initShareViews();
        } else if (pageType == 2) {
            contentView = LayoutInflater.from(this).inflate(R.layout.share_red_packet_layout, null);
            // For the red-packet and medal layouts, touching outside the dialog does not cancel
            // it.
            alertDialog.setCanceledOnTouchOutside(false);
            initRedPacketViews();
        } else {
            contentView = LayoutInflater.from(this).inflate(R.layout.medal_share_layout, null);
            alertDialog.setCanceledOnTouchOutside(false);
            initMedalViews();
        }

        // The close button becomes visible only when the dialog is opened from source 0.
        switch (sourceType) {
            case 0:
                closeView.setVisibility(View.VISIBLE);
                break;
        }

        Window window = alertDialog.getWindow();
        // With no window, the dialog reference is dropped and no content is set.
        if (window == null) {
            alertDialog = null;
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        // Width rules: page 1 uses the 540 dimension, page 2 the 600 dimension centred, source 0
        // the full screen width at the bottom, and anything else 90% of the screen width centred.
        // For example, a 1080-pixel screen gives (int)(1080 × 0.9) = 972 pixels.
        if (pageType == 1) {
            lp.width = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.default_gap_540);
        } else if (pageType == 2) {
            lp.width = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.default_gap_600);
            window.setWindowAnimations(R.style.share_dialog_center_style); // 添加动画
            window.setGravity(Gravity.CENTER);
        } else if (sourceType == 0) {
            window.setWindowAnimations(R.style.living_share_dialog); // 添加动画
            window.setGravity(Gravity.BOTTOM);
            lp.width = ImageSelectUtils.getScreenWidth(this);
        } else {
            window.setWindowAnimations(R.style.share_dialog_center_style); // 添加动画
            window.setGravity(Gravity.CENTER);
            lp.width = (int) (ImageSelectUtils.getScreenWidth(this) * 0.9f);
        }
        window.setAttributes(lp);
        window.setContentView(contentView);
    }

    /**
     * The red-packet page offers only weixin, weixin friend and qzone, so the weibo, qq and close
     * fields stay unset here.
     */
    private void initRedPacketViews() {
        BBImageView bbImageView = (BBImageView) contentView.findViewById(R.id.image);
        bbImageView.setImageResource(R.drawable.img_my_tx_hongbao_img);
        bbImageView.setDrawUp(true);
        weixinFriendView = (TextView) contentView.findViewById(R.id.share_weixin_friend_view);
        weixinFriendView.setOnClickListener(this);
        weixinView = (TextView) contentView.findViewById(R.id.share_weixin_view);
        weixinView.setOnClickListener(this);
        qzoneView = (TextView) contentView.findViewById(R.id.share_qzone_view);
        qzoneView.setOnClickListener(this);
    }

    private void initShareViews() {
        closeView = contentView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        weixinFriendView = (TextView) contentView.findViewById(R.id.share_weixin_friend_view);
        weixinFriendView.setOnClickListener(this);
        weixinView = (TextView) contentView.findViewById(R.id.share_weixin_view);
        weixinView.setOnClickListener(this);
        weiboView = (TextView) contentView.findViewById(R.id.share_weibo_view);
        weiboView.setOnClickListener(this);
        qqFriendView = (TextView) contentView.findViewById(R.id.share_qq_friend_view);
        qqFriendView.setOnClickListener(this);
        qzoneView = (TextView) contentView.findViewById(R.id.share_qzone_view);
        qzoneView.setOnClickListener(this);
        copyView = (TextView) contentView.findViewById(R.id.share_copy_view);
        // INVISIBLE keeps the copy button's slot, so the other buttons stay where the layout
        // places them.
        copyView.setVisibility(View.INVISIBLE);
    }

    private void initMedalViews() {
        closeView = contentView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        weixinFriendView = (TextView) contentView.findViewById(R.id.share_weixin_friend_view);
        weixinFriendView.setOnClickListener(this);
        weiboView = (TextView) contentView.findViewById(R.id.share_weibo_view);
        weiboView.setOnClickListener(this);
        qzoneView = (TextView) contentView.findViewById(R.id.share_qzone_view);
        qzoneView.setOnClickListener(this);

        // With no medal data, the title and medal image keep whatever the layout defines.
        MedalData data = StrategyManager.getInstance().getMedalData();

        BBImageView medal = (BBImageView) contentView.findViewById(R.id.medal);
        TextView title = (TextView) contentView.findViewById(R.id.title);

        if (data != null) {
            title.setText(data.share.title);
            medal.setImageID(data.bigPicUrl);
            medal.loadImage();
        }

    }

    /**
     * Passed to ShareHelper in showDialog. Each callback sets the activity result and toasts, and
     * all but pageType 1 then close the activity.
     */
    private IUiListener uiListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            showToast(R.string.share_fail);
            setResult(Activity.RESULT_CANCELED);
            if (pageType != 1) {
                finish();
            }
        }

        @Override
        public void onComplete(Object arg0) {
            postShareSuccessEvent();
            showToast(R.string.share_success);
            setResult(Activity.RESULT_OK);
            if (pageType != 1) {
                finish();
            }
        }

        @Override
        public void onCancel() {
            setResult(Activity.RESULT_CANCELED);
            showToast(R.string.share_cancel);
            if (pageType != 1) {
                finish();
            }
        }
    };

    /**
     * Posts event code 4002 on the default bus; the success paths in uiListener, onResponse and
     * onResult call it.
     */
    public void postShareSuccessEvent() {
        EventBusOptions optionsDef = new EventBusOptions(4002);
        EventBus.getDefault().post(optionsDef);
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, with animations chosen by sourceType: 0
        // slides up/down, 5 uses none, and any other value uses the centre dialog animations.
        super.finish();

        if (sourceType == 0) {
            overridePendingTransition(R.anim.up, R.anim.down);
        } else if (sourceType == 5) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.share_dialog_center_enter, R.anim.share_dialog_center_exit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first launch, but shareStarted is false then. It becomes true only
        // in the weixin and weixin friend branches, so returning from those shares closes this
        // activity, except on page 1.
        if (shareStarted && pageType != 1) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards new intents to the helper; when the helper is null they are ignored.
        if (shareHelper != null) {
            shareHelper.handleNewIntent(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays true unless shareWeixinFriend, shareQq or shareQzone returns false, which makes
        // the check at the end close the activity. Branches that return early skip that check.
        boolean finish = true;
        if (view == closeView) {
            alertDialog.cancel();
        } else if (view == weixinView) {
            if (shareData == null) {
                return;
            }
            // type records the chosen target (0 weixin, 1 weixin friend, 2 weibo, 3 qq, 4 qzone).
            // It is set before postShareEvent so the posted payload carries it.
            shareData.type = 0;

            // true means the share was handed off and the activity is already finishing, so only
            // the dialog is dismissed here.
            if (postShareEvent()) {
                alertDialog.dismiss();
                return;
            } else {
                shareStarted = true;
                showProgressBar();

                // When there is a picture URL, the image is loaded first. Both the success and the
                // failure callbacks call shareWeixin with the same weixin data, so the share goes
                // ahead either way; the loaded bitmap is not passed on.
                if (StringUtils.isNotEmpty(shareData.weixin.picUrl)) {
                    ImageLoader.getInstance().loadImage(shareData.weixin.picUrl, ImageConfig.defaultOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            shareHelper.shareWeixin(shareData.weixin);
                            hideProgressBar();
                            if (pageType != 1) {
                                alertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
                            shareHelper.shareWeixin(shareData.weixin);
                            hideProgressBar();
                            if (pageType != 1) {
                                alertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });
                } else {
                    // Without a picture, the share runs at once, and pages 1 and 2 keep the dialog
                    // on screen.
                    shareHelper.shareWeixin(shareData.weixin);
                    hideProgressBar();
                    if (pageType != 1 && pageType != 2) {
                        alertDialog.dismiss();
                    }
                }
            }

        } else if (view == weixinFriendView) {
            shareStarted = true;
            if (shareData == null) {
                return;
            }
            shareData.type = 1;

            if (postShareEvent()) {
                finish = true;
            } else {
                // false from the helper closes the activity at the end of onClick.
                finish = shareHelper.shareWeixinFriend(shareData.moments);
            }
            if (pageType != 1 && pageType != 2) {
                alertDialog.dismiss();
            }
        } else if (view == weiboView) {

            // A weibo share with a picture requires the image to load. On failure the code toasts
            // share_fail and closes, unless on page 1; on success it calls shareWeibo.
            if (shareData != null && StringUtils.isNotEmpty(shareData.weibo.picUrl)) {
                shareData.type = 2;
                if (postShareEvent()) {
                    alertDialog.dismiss();
                    return;
                } else {
                    showProgressBar();
                    ImageLoader.getInstance().loadImage(shareData.weibo.picUrl, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            hideProgressBar();
                            showToast(R.string.share_fail);
                            if (pageType != 1) {
                                alertDialog.dismiss();
                                finish();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
                            shareHelper.shareWeibo(shareData.weibo);
                            hideProgressBar();
                            if (pageType != 1) {
                                alertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });
                }
            } else {
                // With no picture, the share is called directly, with the progress bar shown and
                // hidden around the call. With no data, nothing is shared, but the dialog is still
                // dismissed outside pages 1 and 2.
                if (shareData != null) {// 没有图片
                    shareData.type = 2;
                    if (!postShareEvent()) {
                        showProgressBar();
                        shareHelper.shareWeibo(shareData.weibo);
                        hideProgressBar();
                    }
                }
                if (pageType != 1 && pageType != 2) {
                    alertDialog.dismiss();
                }
            }
        } else if (view == qqFriendView) {
            if (shareData == null) {
                return;
            }
            shareData.type = 3;
            if (postShareEvent()) {
                finish = true;
            } else {
                finish = shareHelper.shareQq(shareData.qq);
            }
            if (pageType != 1 && pageType != 2) {
                alertDialog.dismiss();
            }
        } else if (view == qzoneView) {
            if (shareData == null) {
                return;
            }
            shareData.type = 4;
            if (postShareEvent()) {
                finish = true;
            } else {
                finish = shareHelper.shareQzone(shareData.qzone);
            }

            if (pageType != 1 && pageType != 2) {
                alertDialog.dismiss();
            }
        }
        // Reached only by branches that did not return early.
        if (!finish) {
            finish();
        }
    }

    // Other product types hand the share over through the event bus instead of sharing here.
    private boolean postShareEvent() {
        // The posted event has code 4001 and carries this activity, sourceType as resultCode and
        // shareData as payload; the activity then finishes.
        if (AccountManager.getInstance().getProductType() != 0) {
            EventBusOptions optionsDef = new EventBusOptions(4001, this);
            optionsDef.resultCode = sourceType;
            optionsDef.payload = shareData;
            EventBus.getDefault().post(optionsDef);
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(BaseResponse arg0) {
        String message = "";
        switch (arg0.errCode) {
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
                setResult(RESULT_OK);
                postShareSuccessEvent();
                message = getResources().getString(R.string.share_success);
                break;
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
                setResult(Activity.RESULT_CANCELED);
                message = getResources().getString(R.string.share_cancel);
                break;
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
                setResult(Activity.RESULT_CANCELED);
                message = getResources().getString(R.string.share_fail);
                break;
        }
        showToast(message);

        if (pageType != 1) {
            finish();
        }

    }

    @Override
    public void onResult(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp response = (SendMessageToWX.Resp) resp;
            if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast(R.string.share_success);
                setResult(RESULT_OK);
                postShareSuccessEvent();
            } else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                setResult(Activity.RESULT_CANCELED);
                showToast(R.string.share_cancel);

            } else if (response.errCode == BaseResp.ErrCode.ERR_COMM) {
                setResult(Activity.RESULT_CANCELED);
                showToast(R.string.share_fail);
            }
        }
        if (pageType != 1) {
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the helper, whatever the request code.
        shareHelper.handleResult(requestCode, resultCode, data);
    }
}
