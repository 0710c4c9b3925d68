/*
 * Plays a video file in a TextureVideoView, starting at once from the constructor, and reports
 * progress on EventBus. A CodeMessage with code 9 is posted when the first frame renders, or after
 * a fixed delay on older systems. A TypeMessage with type 11 is posted when playback completes or
 * fails. stopPlayback halts the view.
 */
package cn.peldarel.chatroom;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.MediaController;

import cn.peldarel.chatroom.eventbusmsg.CodeMessage;
import cn.peldarel.chatroom.eventbusmsg.TypeMessage;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayer {

    private TextureVideoView videoView;
    private MediaController mediaController;

    public VideoPlayer(TextureVideoView view, String path) {
        this.videoView = view;
        videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
        mediaController = new MediaController(view.getContext());
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setDataSource(path);
        videoView.requestFocus();

        // The listeners go on the view's MediaPlayer before play(), so completion and error events
        // from this playback reach them.
        videoView.mediaPlayer.setOnCompletionListener(completionListener);
        videoView.mediaPlayer.setOnErrorListener(errorListener);
        // An empty listener still makes the view clickable, so taps on it are consumed here.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17, so only there can the first
        // rendered frame be detected; older devices assume rendering has started 300 ms after
        // construction.
        if(Build.VERSION.SDK_INT>16){
            videoView.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what){
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            notifyPlaybackEvent();
                            break;
                    }
                    return false;
                }
            });
        } else {
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPlaybackEvent();
                }
            }, 300);
        }
        videoView.play();
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            TypeMessage code = new TypeMessage(11);
            EventBus.getDefault().post(code);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            TypeMessage code = new TypeMessage(11);
            EventBus.getDefault().post(code);
            return false;
        }
    };

    public void notifyPlaybackEvent() {
        CodeMessage codeMesage = new CodeMessage(9, null);
        EventBus.getDefault().post(codeMesage);
    }
}
