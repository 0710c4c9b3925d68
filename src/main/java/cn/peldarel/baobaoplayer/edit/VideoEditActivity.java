/*
 * Previews a picked video with a selectable filter and optional looping background music, then
 * exports it through VideoProcessor and hands the output file to UploadManager. onCreate builds
 * the filter strip and starts playback after 300 ms, then starts a 100 ms progress loop that keeps
 * the seek bar and the 30 s playback cap in step. Music is requested through an event bus post and
 * comes back through onActivityResult with request code 55, which leads to playMusic. onDone
 * exports, and editListener's onComplete queues the upload, finishes with RESULT_OK and posts
 * event 6009. The lifecycle methods pause and resume both players, and onDestroy releases them.
 */
package cn.peldarel.baobaoplayer.edit;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobaoplayer.BaseActivity;
import cn.peldarel.baobaoplayer.ResourceIds;
import cn.peldarel.baobaoplayer.adapter.FilterItemBinder;
import cn.peldarel.baobaoplayer.data.ValueHolder;
import cn.peldarel.baobaoplayer.databinding.ActivityVideoEditBinding;
import cn.peldarel.baobaoplayer.databinding.LayoutFilterThumbBinding;
import cn.peldarel.baobaoplayer.filter.FilterTypes;
import cn.peldarel.baobaoplayer.filter.helper.FilterFactory;
import cn.peldarel.baobaoplayer.filter.helper.MagicFilterType;
import cn.peldarel.baobaoplayer.filter.model.FilterInfo;
import cn.peldarel.baobaoplayer.filter.resource.FilterResources;
import cn.peldarel.baobaoplayer.media.VideoProcessor;
import cn.peldarel.baobaoplayer.media2.PlayerManager;
import cn.peldarel.baobaoplayer.storage.FileStorage;
import cn.peldarel.baobaoplayer.upload.UploadItem;
import cn.peldarel.baobaoplayer.upload.UploadManager;
import cn.peldarel.baobaoplayer.widget.adapter.DataWrapper;
import cn.peldarel.baobaoplayer.widget.adapter.MultiItemAdapter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoEditActivity extends BaseActivity {

    private Handler handler = new Handler();

    private ActivityVideoEditBinding binding = null;

    private MediaPlayer bgmPlayer = null;

    private Uri videoUri = null;

    private int videoDuration = 0;

    private FilterInfo selectedFilter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, ResourceIds.layout.activity_video_edit);
        binding.videoSeekBar.setPadding(0, 0, 0, 0);
        binding.setActivity(this);
        binding.videoView.setKeepScreenOn(true);

        videoUri = intentData.uri;

        setupFilters();
        // Playback waits 300 ms after onCreate. The duration is read right after start, so it may
        // still be 0; progressUpdater retries in that case.
        binding.videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.videoView.setVideoURI(videoUri);
                binding.videoView.start();
                // resumePosition is still 0 on first launch, so this seek only matters if onPause
                // ran before the delayed start.
                binding.videoView.seekTo(resumePosition);
                videoDuration = binding.videoView.getDuration();
                // Durations over 30 s are capped to 30 s, and the cutting message plus a 1 s
                // progress bar is shown. For example, 45000 ms becomes 30000 ms. The capped value
                // is used for seek bar math and the upload duration.
                if (videoDuration > 30 * 1000) {
                    showToast(ResourceIds.string.cutting);
                    showProgressBar();
                    videoDuration = Math.min(30 * 1000, videoDuration);
                    binding.videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                        }
                    }, 1000);
                }
                startProgressUpdates();
            }
        }, 300);
        // At the end of the video, both the video and the music restart from 0 so that they stay
        // aligned.
        binding.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                binding.videoView.seekTo(0);
                binding.videoView.start();
                if (bgmPlayer != null) {
                    bgmPlayer.seekTo(0);
                    bgmPlayer.start();
                }
            }
        });
    }

    /**
     * Builds one FilterInfo per FilterTypes.types entry for a horizontal list, marks the first one
     * selected, and wires clicks to move the selection and change the preview filter.
     */
    private void setupFilters() {
        binding.filterRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL,
                        false));

        RecyclerView.ItemAnimator animator = binding.filterRecyclerView.getItemAnimator();
        // With change animations off, notifyDataSetChanged rebinds the thumbnails without the
        // cross-fade change animation.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        List<FilterInfo> items = new LinkedList<>();
        for (MagicFilterType type : FilterTypes.types) {
            FilterInfo info = new FilterInfo();
            info.type = type;
            info.iconRes = FilterResources.getIconRes(type);
            info.name = getResources().getString(FilterResources.getNameRes(type));
            items.add(info);
        }

        // FilterTypes.types must not be empty, or get(0) throws. selectedFilter is never null
        // after this, which exportVideo relies on.
        selectedFilter = items.get(0);
        selectedFilter.selected = true;

        LinkedList<ValueHolder> viewHolderItems = new LinkedList<>();
        List dataWrappers =
                DataWrapper.wrapWithType(ResourceIds.layout.layout_filter_thumb, items);
        FilterItemBinder binder = new FilterItemBinder();
        final MultiItemAdapter adapter =
                new MultiItemAdapter(binder, viewHolderItems);
        adapter.setData(dataWrappers);
        binding.filterRecyclerView.setAdapter(adapter);
        binder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view must carry its item binding under tag_holder and its FilterInfo
                // under tag_data, or these casts fail.
                LayoutFilterThumbBinding holder = (LayoutFilterThumbBinding) v.getTag(
                        ResourceIds.id.tag_holder);
                FilterInfo info = (FilterInfo) v.getTag(ResourceIds.id.tag_data);
                // The old item is cleared before the new one is marked, so only one FilterInfo is
                // selected at a time.
                selectedFilter.selected = false;
                selectedFilter = info;
                info.selected = true;
                holder.setFilterItem(info);
                adapter.notifyDataSetChanged();

                // Only the preview changes here; exportVideo reads selectedFilter.type when it
                // builds the export filter.
                binding.videoView.setFilter(info.type);
            }
        });
    }

    public void onDone(View v) {
        exportVideo();
    }

    public void onSelectMusic(View view) {
        // The same 55 is the request code that onActivityResult accepts for a picked MusicData.
        EventBusOptions eventBusOptions = new EventBusOptions(6024, this);
        eventBusOptions.flags = 55;
        EventBus.getDefault().post(eventBusOptions);
    }

    /**
     * Set in onPause and used by onResume and by the delayed first start to return to the same
     * spot.
     */
    int resumePosition = 0;

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the view reports it can pause.
        if (binding.videoView.canPause()) {
            resumePosition = binding.videoView.getCurrentPosition();
            binding.videoView.pause();
        }
        if (bgmPlayer != null) {
            if (bgmPlayer.isPlaying()) {
                bgmPlayer.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!binding.videoView.isPlaying()) {
            binding.videoView.seekTo(resumePosition);
            binding.videoView.start();
        }
        if (bgmPlayer != null && !bgmPlayer.isPlaying()) {
            bgmPlayer.start();
        }
    }

    /**
     * Runs every 100 ms on the video view's queue and converts the play position into seek bar
     * progress.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoDuration > 0) {

                // Progress is position in thousandths of videoDuration. For example, 15000 ms of
                // 30000 gives 500.
                int progress = binding.videoView.getCurrentPosition() * 1000 / videoDuration;
                binding.videoSeekBar.setProgress(progress);

                // Restarting at 30 s matches the 30 s cap on videoDuration, so progress stays at
                // or below 1000.
                if (binding.videoView.getCurrentPosition() >= 30 * 1000) {
                    binding.videoView.seekTo(0);
                    binding.videoView.start();
                }
            } else {
                // Reached while the duration is unknown (0 or less). Each tick re-reads it and
                // caps it at 30 s until a positive value arrives.
                videoDuration = binding.videoView.getDuration();
                videoDuration = Math.min(30 * 1000, videoDuration);
            }
            binding.videoView.postDelayed(this, 100);
        }
    };

    private void startProgressUpdates() {

        // Called from the UI thread, so the first tick runs at once and later ticks reschedule
        // themselves.
        this.runOnUiThread(progressUpdater);

        binding.videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while the thumb is dragged, so updates do not fight the user's
                // position.
                binding.videoView.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Maps thousandths back to milliseconds. For example, progress 250 of a 30000 ms
                // video seeks to 7500.
                int pos = videoDuration * progress / 1000;
                binding.videoView.seekTo(pos);
                if (bgmPlayer != null) {
                    // The modulo sends the music back to 0 when the thumb is at the very end. For
                    // example, 30000 % 30000 is 0.
                    int op = videoDuration * progress / 1000 % videoDuration;
                    bgmPlayer.seekTo(op);
                }
                VideoEditActivity.this.runOnUiThread(progressUpdater);

            }
        });
    }

    private MusicData selectedMusic = null;

    /**
     * Stops and releases any current player, ignoring errors, then plays the new track from assets
     * (type 2) or from a file path, looping. If localPath is empty, the old player is released and
     * selectedMusic keeps its previous value.
     */
    private void playMusic(MusicData musicData) {
        if (bgmPlayer != null) {
            try {
                bgmPlayer.stop();
                bgmPlayer.release();
                bgmPlayer = null;
            } catch (Exception e) {

            }

        }

        if (!StringHelper.isEmpty(musicData.localPath)) {
            try {
                if (musicData.type == 2) {
                    AssetFileDescriptor afd = getAssets().openFd(musicData.localPath);
                    bgmPlayer = PlayerManager.getInstance().playAsset(afd);
                } else {
                    bgmPlayer = PlayerManager.getInstance().playFile(musicData.localPath);
                }
                selectedMusic = musicData;
                bgmPlayer.setLooping(true);
                // The video restarts at 0 so that it starts together with the new track.
                binding.videoView.seekTo(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One output name per activity instance, built from the creation time in milliseconds.
     * exportVideo reuses it and onComplete uploads it.
     */
    private File outputFile = FileStorage.getFile("output_" + System.currentTimeMillis() + ".mp4");

    private void exportVideo() {
        final Uri uri = intentData.uri;

        File outputFile = this.outputFile;

        // Deleting and then creating leaves an empty file at the path before the processor writes
        // into it.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        videoEditor = new VideoProcessor();

        videoEditor.setVideoUri(uri);
        videoEditor.setOutputFile(outputFile);
        try {
            // If no music was picked, selectedMusic is null. The exception is caught below, so no
            // music is set on the processor.
            if (selectedMusic.type == 2) {
                AssetFileDescriptor afd = getAssets().openFd(selectedMusic.localPath);
                videoEditor.setMusicAsset(afd);

            } else {
                videoEditor.setMusicUri(Uri.fromFile(new File(selectedMusic.localPath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoEditor.setFilter(FilterFactory.createFilter(selectedFilter.type));
        videoEditor.setListener(editListener);
        try {
            // The progress bar appears only if start returns; a throw shows the error toast
            // instead.
            videoEditor.start();
            showProgressBar();
        } catch (Throwable throwable) {
            showToast("出错了");
            throwable.printStackTrace();
        }
    }

    private VideoProcessor videoEditor = null;

    private VideoProcessor.ProcessListener editListener =
            new VideoProcessor.ProcessListener() {

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onComplete() {
                    // Runs on the UI thread through the video view's queue, 300 ms after
                    // completion.
                    binding.videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            File file = outputFile;
                            UploadItem item = new UploadItem();
                            // videoDuration is in milliseconds and capped at 30000.
                            item.duration = videoDuration;
                            item.path = file.getAbsolutePath();

                            // intentData.data must be a Boolean here, or the cast throws. It
                            // becomes flag 1 or 0.
                            item.flag = (boolean) intentData.data ? 1 : 0;
                            UploadManager.getInstance().upload(item);
                            // The result is set before finish, and event 6009 with resultCode 1 is
                            // posted afterward.
                            setResult(RESULT_OK);
                            finish();
                            EventBusOptions eventBusOptions =
                                    new EventBusOptions(6009, VideoEditActivity.this);
                            eventBusOptions.resultCode = 1;
                            EventBus.getDefault().post(eventBusOptions);

                        }
                    }, 300);

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // UI work is routed through runOnUiThread, so the listener may be called from
                    // a worker thread.
                    VideoEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            showToast("出错了");
                        }
                    });
                }
            };

    /**
     * Asks for confirmation; only the confirm action sets RESULT_CANCELED and finishes.
     */
    public void onBack(View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        DialogFactory.showConfirmDialog(this,
                                        null,
                                        getResources().getString(ResourceIds.string.video_eidt_cancel),
                                        runnable);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
        binding.videoView.release();
        // Clears the stored music page and index to 0 each time the activity is destroyed.
        resetMusicPrefs();
    }

    private void resetMusicPrefs() {
        ConfigManager.putInt("last_select_music_page", 0);
        ConfigManager.putInt("last_select_music_index", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 55) {
                MusicData music = (MusicData) data.getSerializableExtra("music");
                playMusic(music);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back always goes through the confirm dialog and returns false. For other keys, an
        // IllegalStateException from the default handling finishes the activity and reports the
        // key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(null);
        } else {
            try {
                ret = super.onKeyDown(keyCode, event);
            } catch (IllegalStateException e) {
                finish();
                ret = true;
            }
        }

        return ret;
    }
}
