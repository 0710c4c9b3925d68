/* Stand-in for ijkplayer's IMediaPlayer: the player interface and its completion listener. */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
