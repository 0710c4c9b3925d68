/*
 * Shows the host application's portrait, three tip lines and the record button, and replaces the
 * portrait in two network steps. Tapping the portrait opens a popup to take a camera photo
 * (request 3) or pick one from the album (request 12). Either result opens EditPortraitActivity,
 * which returns the cropped image under request 103. setPortrait then uploads the bitmap with
 * command 1004003. uploadPortraitListener passes the returned key to submitPortraitKey, which
 * sends command 1043001. submitPortraitListener stores the user it gets back in AccountManager.
 * Both listeners are registered in onCreateView, before the layout is built.
 */
package cn.peldarel.sweetcone.host.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.submitManager.SubmitUploadImgResponsedMessage;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserResponseMessage;

import com.hudongdianjing.liao.R;

import java.io.File;

public class HostApplyPortraitFragment extends BaseFragment {

    private User currentUser;

    private View rootView;

    private BBImageView portraitView;

    private View portraitEditView;

    private View startRecordView;

    private TextView firstLineView;

    private TextView secondLineView;

    private TextView thirdLineView;

    /**
     * The last portrait decoded from the crop result; uploadPortrait sends nothing while it is
     * null.
     */
    private Bitmap portraitBitmap;

    /**
     * Holds the camera photo's file name between the camera request and its result; it is cleared
     * after one use.
     */
    private String photoFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        registerListeners();
        return createContentView(inflater, container);
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.host_apply_portrait_layout, container, false);
        portraitView = (BBImageView) rootView.findViewById(R.id.portrait);
        portraitEditView = rootView.findViewById(R.id.portrait_edit);
        startRecordView = rootView.findViewById(R.id.start_record);
        firstLineView = (TextView) rootView.findViewById(R.id.first_line);
        secondLineView = (TextView) rootView.findViewById(R.id.second_line);
        thirdLineView = (TextView) rootView.findViewById(R.id.third_line);
        portraitView.setOnClickListener(portraitClickListener);
        portraitEditView.setOnClickListener(portraitClickListener);
        // The host activity must be an ActivityLauncher, or this cast throws; HostApplyActivity is
        // one and handles start_record in its onClick.
        startRecordView.setOnClickListener((ActivityLauncher) getActivity());

        // With no logged-in user, no portrait image is set or loaded.
        currentUser = AccountManager.getInstance().getUser();
        if (currentUser != null) {
            portraitView.setImageID(currentUser.userBase.portraitUrl);
            portraitView.loadImage();
        }

        setHighlightedText(firstLineView, getResources().getString(R.string.host_apply_first_tip));
        setHighlightedText(secondLineView, getResources().getString(R.string.host_apply_second_tip));
        setHighlightedText(thirdLineView, getResources().getString(R.string.host_apply_third_tip));

        return rootView;
    }

    /**
     * Colours the first occurrence of the host_apply_redtip0 string in live_red and keeps later
     * lines indented. Example: for content "abcXYZ" with "XYZ" as that string, pos is 3, so
     * characters 3 to 6 are red. When the string is absent, pos is -1 and only the margin is
     * applied.
     */
    private void setHighlightedText(TextView view, String contentString) {
        String highlightedText = getResources().getString(R.string.host_apply_redtip0);
        int pos = contentString.indexOf(highlightedText);
        SpannableString span = new SpannableString(contentString);
        if (pos != -1) {
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_red)), pos,
                    pos + highlightedText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LeadingMarginSpan.Standard(0, rest) leaves the first line flush and indents every
        // wrapped line by the default_gap_50 pixel offset, across the whole string.
        span.setSpan(new LeadingMarginSpan.Standard(0, getResources().getDimensionPixelOffset(R.dimen.default_gap_50)), 0, contentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    private View.OnClickListener portraitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPortraitPicker();
        }
    };

    private void registerListeners() {
        registerListener(uploadPortraitListener);
        registerListener(submitPortraitListener);
    }

    /**
     * The first Runnable takes a camera photo under request code 3; the second opens the album
     * under request code 12. Both results arrive in onActivityResult.
     */
    private void showPortraitPicker() {
        DialogFactory.showOpsPopup(getActivity(),
                portraitView, getResources().getString(R.string.portrait_from_album),
                getResources().getString(R.string.portrait_from_camera),
                new Runnable() {
                    @Override
                    public void run() {
                        // A timestamped name, so the camera result can find the file when the
                        // returned Intent carries no Uri.
                        photoFileName = System.currentTimeMillis() + ".jpg";
                        ImageSelectUtils.takePhoto(
                                HostApplyPortraitFragment.this,
                                3,
                                photoFileName);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ImageSelectUtils.choosePhoto(HostApplyPortraitFragment.this,
                                12);
                    }
                }
        );

    }

    /**
     * Progress is hidden for every response. A successful upload only moves on when its tag
     * matches this fragment's request tag, so uploads sent by other screens are ignored.
     */
    private HttpMessageListener uploadPortraitListener = new HttpMessageListener(1004003) {

        @Override
        public void onMessage(ResponsedMessage responseMsg) {
            handleResponse((HttpResponsedMessage) responseMsg);
        }

        public void handleResponse(HttpResponsedMessage responseMsg) {
            hideProgress();
            if (responseMsg.hasError()) {
                showToast(responseMsg.getErrorString());
            } else {
                if (responseMsg.getOrginalMessage().getTag() == getRequestTag()) {
                    SubmitUploadImgResponsedMessage resMsg = (SubmitUploadImgResponsedMessage) responseMsg;
                    if (resMsg.getOrginalMessage().getTag() == getRequestTag()) {
                        String data = resMsg.getData();
                        // The upload response's data is used as the portrait key for the second
                        // request.
                        submitPortraitKey(data);
                    }
                }
            }
        }
    };

    /**
     * Only a successful UserResponseMessage with a matching tag triggers the "checking" toast and
     * replaces the stored user; any other success is silently ignored.
     */
    private HttpMessageListener submitPortraitListener = new HttpMessageListener(1043001) {

        @Override
        public void onMessage(ResponsedMessage responseMsg) {
            handleResponse((HttpResponsedMessage) responseMsg);
        }

        public void handleResponse(HttpResponsedMessage responseMsg) {
            hideProgress();
            if (responseMsg.hasError()) {
                showToast(responseMsg.getErrorString());
            } else {
                if (responseMsg instanceof UserResponseMessage) {
                    if (responseMsg.getOrginalMessage().getTag() == getRequestTag()) {
                        showToast(getResources().getString(R.string.host_apply_portrait_checking));
                        AccountManager.getInstance().setUser(((UserResponseMessage)responseMsg).getData());
                    }
                }
            }
        }
    };

    /**
     * Shows the bitmap at once, before the server has it, then starts the upload.
     */
    public void setPortrait(Bitmap bytmap) {
        portraitBitmap = bytmap;
        portraitView.setImageBitmap(portraitBitmap);
        uploadPortrait();
    }

    private void uploadPortrait() {
        if (portraitBitmap != null) {
            BBBaseHttpMessage msg = new BBBaseHttpMessage(1004003);
            // The bitmap is converted to bytes by BitmapUtil, with 85 passed as its second
            // argument, and sent as "picFile" along with type 3; the request tag lets the response
            // listener pick out this fragment's reply.
            msg.addParam("picFile", BitmapUtil.bitmapToBytes(portraitBitmap, 85));
            msg.addParam("type", Integer.valueOf(3));
            msg.setTag(getRequestTag());
            ConnectionManager.getInstance().sendMessage(msg);
            showProgress();
        }
    }

    /**
     * Sent through the fragment's own sendMessage; the progress shown here is hidden by
     * submitPortraitListener.
     */
    private void submitPortraitKey(String portraitKey) {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043001);
        msg.addParam("portraitKey", portraitKey);
        sendMessage(msg);
        showProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera, album or crop, are dropped.
        if (resultCode == Activity.RESULT_OK) {
            // 12: picked from the album, 3: taken with the camera, 103: cropped portrait
            switch (requestCode) {
                case 12:
                    EditPortraitActivity.start(this, data.getData(), 103, 3);
                    break;
                case 3:
                    // A camera may return no Intent; an empty one makes getData() null, so the Uri
                    // comes from the saved file name instead.
                    if (data == null) {
                        data = new Intent();
                    }

                    Uri uri = null;
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else if (StringUtils.isNotEmpty(photoFileName)) {
                        File file = FileUtil.getFile(photoFileName);
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                        // Cleared even when the file is missing. If neither source yields a file,
                        // EditPortraitActivity is started with a null Uri.
                        photoFileName = null;
                    }
                    EditPortraitActivity.start(this, uri, 103, 3);
                    break;
                case 103:
                    // The cropped image comes back as encoded bytes under the "data" extra and is
                    // decoded into a Bitmap before it is shown and uploaded.
                    byte[] data0 = data.getByteArrayExtra("data");
                    portraitBitmap = BitmapFactory.decodeByteArray(data0, 0, data0.length);
                    setPortrait(portraitBitmap);
                    break;
                default:
                    break;
            }
        }
    }
}
