/*
 * Lazily created singleton that starts audio or video playback from a file path or an asset
 * descriptor. Each call builds, prepares and starts a new MediaPlayer and hands it to the caller.
 */
package cn.peldarel.baobaoplayer.media2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import java.io.IOException;

/**
 *
 * 播放器
 */
public class PlayerManager {
    private static PlayerManager instance = null;
    private PlayerManager(){}
    private SparseArray<MediaPlayer> players = null;

    /**
     * Created on first call and then returned on every later call.
     */
    public static PlayerManager getInstance(){
        if(instance==null){
            instance = new PlayerManager();
        }
        return instance;
    }


    /**
     * The caller owns the returned player and must stop and release it. A failed data source or
     * prepare throws IOException.
     */
    public MediaPlayer playFile(String path)throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        // prepare blocks the calling thread until the source is ready, so start can follow at
        // once.
        player.prepare();
        player.start();
        return player;
    }

    public MediaPlayer playAsset(AssetFileDescriptor fd)throws IOException {
        MediaPlayer player = new MediaPlayer();
        // Offset and length limit playback to the asset's slice of the shared file descriptor.
        player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
        player.prepare();
        player.start();
        return player;
    }


}
