package cn.peldarel.adk.core.voice;

import android.media.MediaRecorder;

import cn.peldarel.adk.BaseApplication;

import java.io.File;

/**
 * Records one voice message at a time from the microphone into the app's cache folder.
 */
public class VoiceManager {

    /**
     * The view that shows the recording: state 0 recording, 1 release to cancel.
     */
    public interface RecorderView {
        void setRecordState(int state);

        void setStopRunnable(Runnable runnable);

        void onRecordCanceled();
    }

    private MediaRecorder recorder;
    private File file;

    /**
     * maxDuration in milliseconds, or not above 0 for no limit.
     */
    public void startRecord(RecorderView view, int maxDuration) {
        stopRecord();
        file = new File(BaseApplication.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            if (maxDuration > 0) {
                recorder.setMaxDuration(maxDuration);
            }
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void cancelRecord() {
        stopRecord();
        if (file != null) {
            file.delete();
            file = null;
        }
    }
}
