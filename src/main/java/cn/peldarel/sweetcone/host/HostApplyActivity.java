/*
 * Runs the host application screen: it takes a recorded video, transcodes it to a local MP4 and
 * uploads it while a centred progress bar shows over the content. onCreate registers the response
 * listener for command 1043010, builds the progress bar and hands it to UploadManager, then finds
 * the title bar and the embedded portrait fragment. A tap on start_record posts an EventBus event;
 * the recording comes back through onActivityResult under request code 110. That result stores the
 * video's Uri and duration and starts transcodeVideo. When transcoding succeeds, transcodeListener
 * starts the upload.
 */
package cn.peldarel.sweetcone.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.core.widget.TextProgressBar;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobaoplayer.storage.FileStorage;
import cn.peldarel.baobaoplayer.media.VideoTranscoder;
import cn.peldarel.baobaoplayer.media.VideoTranscoder.TranscodeListener;
import cn.peldarel.baobaoplayer.upload.UploadManager;
import cn.peldarel.baobaoplayer.upload.UploadParams;
import cn.peldarel.sweetcone.host.fragment.HostApplyPortraitFragment;

import com.hudongdianjing.liao.R;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class HostApplyActivity extends ActivityLauncher {

    public TextProgressBar uploadingView;

    private TitleBar titleBar;

    private HostApplyPortraitFragment portraitFragment;

    /**
     * The timestamp is taken once, when the activity instance is created, so every recording in
     * one instance reuses this path; transcodeVideo deletes and recreates it before each run.
     */
    private File outputFile = FileStorage.getFile("output_" + System.currentTimeMillis() + ".mp4");

    private Uri fileUri;

    /**
     * Filled from the result's "duration" extra, falling back to 0 when the extra is absent, and
     * passed on unchanged to the upload.
     */
    private int duration;

    /**
     * Receives the transcoder's callbacks; onProgress does nothing, so the progress bar only
     * changes on success or failure.
     */
    private TranscodeListener transcodeListener = new TranscodeListener() {

        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onSuccess() {

            // View.post and postDelayed run the Runnable on the main thread, so the progress and
            // upload calls reach the UI there whatever thread reports success; the start waits 300
            // ms.
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    File target = outputFile;
                    // The upload gets the transcoded file's absolute path, the recorded duration
                    // and type 1.
                    UploadParams params = new UploadParams();
                    params.duration = duration;
                    params.path = target.getAbsolutePath();
                    params.type = 1;
                    UploadManager.getInstance().upload(params);
                }
            }, 300);

        }

        @Override
        public void onFailure(Exception t) {
            t.printStackTrace();
            // Failure hides the progress bar and shows an error toast on the main thread.
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    uploadingView.setVisibility(View.GONE);
                    showToast("出错了");
                }
            });
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HostApplyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_apply_layout);
        registerListener(applyListener);
        initUploadingView();
        // initUploadingView must run first, because this hands over the view it creates.
        UploadManager.getInstance().setContainer(uploadingView);
        initViews();
    }

    /**
     * Creates the bar only on the first call and adds it centred over the android.R.id.content
     * frame; later calls reuse it. Every call resets its text and padding and leaves it hidden.
     */
    public void initUploadingView() {
        if (uploadingView == null) {
            uploadingView = new TextProgressBar(this);
            FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            contentView.addView(uploadingView, params);
        }
        uploadingView.setText(getResources().getString(R.string.host_apply_video_uploading));
        uploadingView.setPadding(ImageSelectUtils.dipToPx(this, 0.0F), ImageSelectUtils.dipToPx(this, 0.0F), 0, 0);
        uploadingView.setVisibility(View.GONE);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        portraitFragment = (HostApplyPortraitFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
    }

    /**
     * On an error response only a toast is shown and the progress stays visible; only a successful
     * response hides it and confirms the submission.
     */
    private HttpMessageListener applyListener = new HttpMessageListener(1043010) {

        @Override
        public void onMessage(ResponsedMessage responseMsg) {
            handleResponse((HttpResponsedMessage) responseMsg);
        }

        public void handleResponse(HttpResponsedMessage responseMsg) {
            if (responseMsg.hasError()) {
                showToast(responseMsg.getErrorString());
            } else {
                hideProgress();
                showToast("已提交申请，请耐心等待");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The fragment sets this activity as start_record's click listener, so the tap arrives
        // here.
        if (v.getId() == R.id.start_record) {
            postStartRecordEvent();
        }
    }

    private void postStartRecordEvent() {
        // The event carries this activity along with its code, 7001.
        EventBusOptions event = new EventBusOptions(7001, this);
        // request code under which the recorded video comes back
        event.flags = 110;
        EventBus.getDefault().post(event);
    }

    private void transcodeVideo() {
        File targetFile = outputFile;
        LogUtil.log("test aaa mFileUri.getpath=" + this.fileUri.getPath());

        // Deleting and then creating the file leaves an empty file at the output path. If
        // createNewFile throws, the error is only logged and transcoding still starts.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        VideoTranscoder transcoder = new VideoTranscoder();
        transcoder.setSource(fileUri);
        transcoder.setOutput(targetFile);
        transcoder.setListener(transcodeListener);
        try {
            transcoder.start();
            // The progress bar appears only when start() returns; if it throws, an error toast is
            // shown instead and nothing is uploaded.
            uploadingView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            showToast("出错了");
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recording is ignored, so fileUri and duration keep their earlier
        // values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 110:
                this.fileUri = data.getData();
                this.duration = data.getIntExtra("duration", 0);
                transcodeVideo();
                break;
        }
    }
}
