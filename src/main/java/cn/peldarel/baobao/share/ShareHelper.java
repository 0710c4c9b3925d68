/*
 * Sends the content of a ShareItem to Weibo, Qzone, QQ or WeChat from a single activity. The
 * constructor builds all three SDK handles at once from the build config. Each share method checks
 * that the target app is installed, packs the item's text, link, picture URL, local file path or
 * ready bitmap into that SDK's message, logs an analytics event and passes the message on. Replies
 * come back through the activity: handleNewIntent forwards Weibo responses, and handleResult
 * forwards QQ results to the constructor's listener. The timeline flag and the Weibo handle are
 * static, so every helper instance shares them.
 */
package cn.peldarel.baobao.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.BuildConfigInfo;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.adk.core.util.IOUtil;
import cn.peldarel.adk.core.cache.ImageConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

    /**
     * Written only when WeChat registration succeeds, and shareWx refuses timeline shares while it
     * is false; the most recent successful registration sets it for every instance.
     */
    public static boolean wxTimelineSupported = true;
    /**
     * Static, so a later helper's successful creation replaces the handle used by the shareWeibo
     * and handleNewIntent of earlier helpers as well.
     */
    private static IWeiboShareAPI weiboApi = null;
    private Tencent qqApi = null;
    private IWXAPI wxApi;
    private BuildConfigInfo appConfig;
    private Activity activity;
    /**
     * Receives QQ and Qzone outcomes, both from the share calls and from handleResult.
     */
    private IUiListener listener;

    public ShareHelper(Activity activity, IUiListener listener) {
        this.activity = activity;
        this.listener = listener;
        initApis();
    }

    /**
     * The build config is read first because each register method takes its app id or key from
     * appConfig; calling this again re-creates every handle.
     */
    public void initApis() {
        appConfig = BuildConfigManager.getInstance().getBuildConfigInfo();
        registerWx();
        registerQq();
        registerWeibo();
    }

    /**
     * Meant for the activity's onNewIntent; Weibo responses are delivered only when the activity
     * itself implements the Weibo response interface, and otherwise the intent is dropped.
     */
    public void handleNewIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e("handleNewIntent intent null!");
            return;
        }
        if (weiboApi != null) {
            if (activity instanceof IWeiboHandler.Response) {
                weiboApi.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
            }
        }
    }

    /**
     * requestCode and resultCode are not checked; only the data intent goes to the Tencent SDK,
     * together with listener.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            LogUtil.e("handleResult intent null!");
            return;
        }
        Tencent.handleResultData(data, listener);
    }

    private void registerWx() {
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), appConfig.weixinAppId);
        // The support level is read only after registration succeeds, so a failed registration
        // leaves the timeline flag at its previous value.
        if (!wxApi.registerApp(appConfig.weixinAppId)) {
            LogUtil.e("WX REGIST ERROR");
        } else {
            if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                wxTimelineSupported = false;
            } else {
                wxTimelineSupported = true;
            }
        }
    }

    private void registerQq() {
        qqApi = Tencent.createInstance(appConfig.qqAppId, activity);
    }

    private void registerWeibo() {
        // Any exception from creation or registration is printed and swallowed, so weiboApi keeps
        // its previous value, and shareWeibo treats a null handle as not installed. Registration
        // happens only when the Weibo app is present.
        try {
            weiboApi = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), appConfig.weiboApiKey);
            if (weiboApi.isWeiboAppInstalled()) {
                weiboApi.registerApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the SDK's send result, or false after a toast when Weibo is missing or its version
     * does not support the share API.
     */
    public boolean shareWeibo(ShareItem item) {
        boolean res = false;
        if (weiboApi == null || !weiboApi.isWeiboAppInstalled()) {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "微博未安装");
            return res;
        }
        if (!weiboApi.isWeiboAppSupportAPI()) {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "当前微博版本不支持分享");
            return res;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        if (StringUtils.isNotEmpty(item.text)) {
            textObject.text = item.text;
            weiboMessage.textObject = textObject;
        }
        textObject.actionUrl = item.link;
        ImageObject imageObject = new ImageObject();
        if (StringUtils.isNotEmpty(item.picUrl)) {
            Bitmap bm = ImageLoader.getInstance().loadImageSync(item.picUrl,
                    ImageConfig.defaultOptions);
            imageObject.setImageObject(ImageLoader.getInstance().loadImageSync(item.picUrl, ImageConfig.defaultOptions));
            imageObject.setThumbImage(BitmapUtil.resize(bm, 100, 100));
            weiboMessage.imageObject = imageObject;
        }
        // The file path is handled after picUrl, so when both are set the local image and its
        // thumbnail replace the downloaded ones. A bitmap already in item.bm is reused instead of
        // reloading the file, and a loaded one is cached back into the item; the thumbnail is a
        // 100 by 100 resize.
        if (StringUtils.isNotEmpty(item.filepath)) {
            if (item.bm == null) {
                item.bm = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(item.filepath)).toString(), ImageConfig.defaultOptions);
            }
            Bitmap bm = item.bm;
            imageObject.setImageObject(item.bm);
            imageObject.setThumbImage(BitmapUtil.resize(bm, 100, 100));
            weiboMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        MobclickAgent.onEvent(activity.getApplicationContext(), "share_weibo");
        res = weiboApi.sendRequest(activity, request);
        return res;
    }

    /**
     * Either the QQ app or the Qzone app is enough. Returns true as soon as the request is handed
     * to the SDK, not when the share completes; that outcome arrives through listener.
     */
    public boolean shareQzone(ShareItem item) {
        boolean res = false;
        if (!isAppInstalled("com.tencent.mobileqq") && !isAppInstalled("com.qzone")) {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "QQ空间未安装");
            return res;
        }
        Bundle params = new Bundle();
        // A null text becomes a single space so the title key is always present; an empty string
        // passes through unchanged.
        params.putString("title", item.text == null ? " " : item.text);
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (StringUtils.isNotEmpty(item.picUrl)) {
            imageUrls.add(item.picUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        if (StringUtils.isNotEmpty(item.link)) {
            params.putString("targetUrl", item.link);
        }
        params.putInt("req_type", 1);
        // A local file path overwrites any picUrl list under the same key, so a file wins over a
        // picture URL.
        if (StringUtils.isNotEmpty(item.filepath)) {
            ArrayList<String> path = new ArrayList<String>();
            path.add(item.filepath);
            params.putStringArrayList("imageUrl", path);
        }
        qqApi.shareToQzone(activity, params, listener);
        MobclickAgent.onEvent(activity.getApplicationContext(), "share_qzone");

        res = true;
        return res;
    }

    /**
     * A package missing from the package manager throws NameNotFoundException, which is printed
     * and yields false.
     */
    private static boolean isAppInstalled(String uri) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = BaseApplication.getContext().getPackageManager()
                    .getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkgInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true once the request is passed on; the real outcome reaches listener. The app name
     * from resources is always included.
     */
    public boolean shareQq(ShareItem item) {
        boolean res = false;

        if (!isAppInstalled("com.tencent.mobileqq")) {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "QQ未安装");
            return res;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (StringUtils.isNotEmpty(item.link)) {
            params.putString("targetUrl", item.link);
        }
        if (StringUtils.isNotEmpty(item.text)) {
            params.putString("title", item.text);
        }
        params.putString("appName", activity.getResources().getString(R2.string.app_name));
        if (StringUtils.isNotEmpty(item.picUrl)) {
            params.putString("imageUrl", item.picUrl);
        }
        if (StringUtils.isNotEmpty(item.filepath)) {
            // a local image switches the share to image type
            params.putString("imageLocalUrl", item.filepath);
            params.putInt("req_type", 5);
        }

        qqApi.shareToQQ(activity, params, listener);
        MobclickAgent.onEvent(activity.getApplicationContext(), "share_qq");
        res = true;
        return res;
    }


    /**
     * Sends to the WeChat timeline scene; the event is logged before shareWx checks installation
     * or support, so it counts attempts rather than successes.
     */
    public boolean shareWeixinFriend(ShareItem item) {
        MobclickAgent.onEvent(BaseApplication.getContext(), "share_weixin_friend");
        return shareWx(SendMessageToWX.Req.WXSceneTimeline, item);
    }

    /**
     * Sends to the chat session scene; as with the timeline variant, the event is logged before
     * any check.
     */
    public boolean shareWeixin(ShareItem item) {
        MobclickAgent.onEvent(BaseApplication.getContext(), "share_weixin");
        return shareWx(SendMessageToWX.Req.WXSceneSession, item);
    }

    /**
     * Builds one of three messages. Plain text when type is 0 and text is set; a webpage and/or
     * image when type is non-zero or text is set and at least one of link, picUrl, filepath or bm
     * is present; otherwise it returns false without sending. For example, type 0 with empty text
     * and a link fails both tests and sends nothing.
     */
    private boolean shareWx(int channel, ShareItem item) {
        boolean res = false;
        if (wxApi.isWXAppInstalled()) {
            // Timeline shares stop here with a toast when registration judged the installed WeChat
            // too old.
            if (channel == SendMessageToWX.Req.WXSceneTimeline && !wxTimelineSupported) {
                ImageSelectUtils.showToast(BaseApplication.getContext(), "微信朋友圈不支持！");
                return res;
            }
            WXMediaMessage msg = new WXMediaMessage();
            if (item.type == 0 && StringUtils.isNotEmpty(item.text)) {
                WXTextObject textObj = new WXTextObject();
                textObj.text = item.text;
                msg.mediaObject = textObj;
            } else if ((item.type != 0 || StringUtils.isNotEmpty(item.text))
                    && (StringUtils.isNotEmpty(item.link)
                    || StringUtils.isNotEmpty(item.picUrl)
                    || StringUtils.isNotEmpty(item.filepath)
                    || item.bm != null)) {
                if (StringUtils.isNotEmpty(item.link)) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = item.link;
                    msg.mediaObject = webpage;
                }
                // Media precedence: a local file replaces the webpage object with an image. A
                // picUrl adds a thumbnail; without a link, the ready bitmap, or else the picture,
                // is sent as the image. A ready bitmap alone is used only without a file path or
                // picUrl. The file is reloaded here every time, overwriting item.bm.
                if (item.filepath != null) {
                    item.bm = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(item.filepath)).toString(), ImageConfig.defaultOptions);
                    WXImageObject imageObject = new WXImageObject(item.bm);
                    msg.mediaObject = imageObject;
                    // The thumbnail comes from resizeToMax with a limit of 150 and is compressed
                    // with recycling off.
                    msg.thumbData = bitmapToBytes(
                            BitmapUtil.resizeToMax(item.bm, 150), false);
                } else if (StringUtils.isNotEmpty(item.picUrl)) {
                    Bitmap bm = ImageLoader.getInstance().loadImageSync(item.picUrl,
                            ImageConfig.defaultOptions);
                    // The picture becomes the image only when no webpage object was set, and an
                    // existing item.bm takes priority over the downloaded picture.
                    if (msg.mediaObject == null && (item.bm != null || bm != null)) {
                        msg.mediaObject = new WXImageObject(item.bm != null ? item.bm : bm);
                    }
                    if (bm != null) {
                        Bitmap thumbBmp = BitmapUtil.resize(bm, 100,
                                100);
                        if (thumbBmp != null) {
                            // The 100 by 100 thumbnail is recycled right after JPEG compression,
                            // since only its bytes are kept.
                            msg.thumbData = bitmapToBytes(thumbBmp, true);
                        }
                    }
                } else if (item.bm != null) {
                    WXImageObject imageObject = new WXImageObject(item.bm);
                    msg.mediaObject = imageObject;
                    msg.thumbData = bitmapToBytes(
                            BitmapUtil.resizeToMax(item.bm, 100), false);
                }
            } else {
                return res;
            }
            // Every branch that reaches here sets the title from text, even a non-zero type with
            // empty text.
            msg.title = item.text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = channel;
            // Sends only when a media object was chosen. A picUrl-only item whose download fails
            // and that has no bm ends here with false. Exceptions from the SDK are swallowed and
            // also leave false.
            if (msg != null && msg.mediaObject != null) {
                try {
                    res = wxApi.sendReq(req);
                } catch (Exception e) {
                }

            }


        } else {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "微信未安装");
        }
        return res;
    }

    /**
     * Compresses to JPEG at quality 80 and returns the bytes. A null bitmap yields a new one-byte
     * array instead of null, so callers can assign the result directly. With isRecycle true, the
     * bitmap can no longer be used afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bm, boolean isRecycle) {
        byte[] res = null;
        if (bm == null) {
            res = new byte[1];
            return res;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 80;
        bm.compress(format, quality, bos);
        if (isRecycle) {
            bm.recycle();
        }
        res = bos.toByteArray();
        // Closing happens after toByteArray has copied the bytes out.
        IOUtil.closeQuietly(bos);
        return res;
    }
}
