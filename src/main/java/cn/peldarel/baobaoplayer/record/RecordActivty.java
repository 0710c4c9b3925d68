package cn.peldarel.baobaoplayer.record;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.baobaoplayer.BaseActivity;
import cn.peldarel.baobaoplayer.R;
import cn.peldarel.baobaoplayer.data.FlashBindings;
import cn.peldarel.baobaoplayer.databinding.ActivityRecordBinding;
import cn.peldarel.baobaoplayer.storage.FileStorage;

import java.io.File;
import java.io.IOException;

/**
 * Records a clip: record starts and pauses, delete drops what was recorded, done closes the file
 * and returns it as the result's data with its length in ms under "duration". The camera is
 * RecordView's stand-in; its frames go through VideoEncoder into an mp4 (EncoderSink).
 */
public class RecordActivty extends BaseActivity {

    private ActivityRecordBinding binding = null;

    private FlashBindings recordData = new FlashBindings();

    private EncodeConfig config = new EncodeConfig();

    private VideoEncoder encoder = null;

    private EncoderSink sink = null;

    private File clipFile = null;

    private boolean recording = false;

    /**
     * While recording, the time recorded (ns) is read every 100 ms for the progress bar.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            recordData.lastTime = TimeStampGenerator.getInstance().nextTimestamp();
            binding.setRecordData(recordData);
            binding.recordView.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_record_activty);
        binding.setRecordData(recordData);
        binding.setActivity(this);
    }

    public void onRecord(View view) {
        if (recording) {
            pause();
            return;
        }
        if (encoder == null) {
            clipFile = FileStorage.getFile("record_" + System.currentTimeMillis() + ".mp4");
            encoder = new VideoEncoder();
            sink = null;
            try {
                sink = new EncoderSink(clipFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sink == null || encoder.configure(config) != 0) {
                encoder = null;
                showToast("出错了");
                return;
            }
            encoder.setSink(sink);
            encoder.start();
            TimeStampGenerator.getInstance().reset();
        } else {
            TimeStampGenerator.getInstance().resync();
        }
        recording = true;
        binding.recordView.startRecord(encoder.getInputSurface(), config.frameRate);
        ticker.run();
    }

    private void pause() {
        recording = false;
        binding.recordView.stopRecord();
        binding.recordView.removeCallbacks(ticker);
    }

    /**
     * Ends the encoder's stream; then runs action once the file is closed.
     */
    private void endRecord(Runnable action) {
        pause();
        sink.end(action);
        encoder.signalEndOfStream();
        encoder = null;
    }

    public void onDelete(View view) {
        if (encoder != null) {
            final File file = clipFile;
            endRecord(new Runnable() {
                @Override
                public void run() {
                    file.delete();
                }
            });
        }
        TimeStampGenerator.getInstance().reset();
        recordData.lastTime = 0;
        binding.setRecordData(recordData);
    }

    public void onDone(View view) {
        if (encoder == null) {
            return;
        }
        final Intent data = new Intent();
        data.setData(Uri.fromFile(clipFile));
        data.putExtra("duration", (int) (TimeStampGenerator.getInstance().getMaxElapsed() / 1000000));
        endRecord(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        });
    }

    public void onSwapCamera(View view) {
        binding.recordView.switchCamera();
    }

    /**
     * Flash mode 0 is off, modeOn is on; the camera stand-in has no flash, so it stays disabled.
     */
    public void onFlash(View view) {
        if (recordData.enabled) {
            recordData.modeDisabled = recordData.modeDisabled == recordData.modeOn ? 0 : recordData.modeOn;
            binding.setRecordData(recordData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leaving without done drops the recording
        onDelete(null);
    }
}
