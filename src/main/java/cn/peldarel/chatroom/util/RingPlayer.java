/*
 * Static helpers that start a looping ring tone or a repeating vibration and stop both; every
 * caller shares one MediaPlayer reference and one Vibrator reference.
 */
package cn.peldarel.chatroom.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.peldarel.chatroom.R2;

public class RingPlayer {
    private static MediaPlayer player;
    private static Vibrator vibrator;
    private static MediaPlayer getPlayer(Context context) {
        // Any earlier player is stopped and released, so each play starts the ring from the
        // beginning on a new player.
        if (player!=null) {
            player.stop();
            player.release();
            player = null;
        }
        if (player==null) {
            player = MediaPlayer.create(context, R2.raw.ring);
            player.setLooping(true);
        }
        return player;
    }

    public static void play(Context context) {
        getPlayer(context).start();
    }


    public static void playByRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                getPlayer(context).start();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
                // 400, wait 100, vibrate 400; repeat index 0 loops it until cancel.
                long[] pattern = { 100, 400, 100, 400};
                vibrator.vibrate(pattern, 0);
                break;
        }
    }
    public static void stop() {
        if (player!=null) {
            // Stops the player but keeps it; the next getPlayer call releases it.
            player.stop();
        }
        // vibrator is set only after a call made in vibrate mode.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
