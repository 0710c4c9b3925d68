package cn.peldarel.baobaoplayer.data;

import android.net.Uri;

import java.io.Serializable;

/**
 * What a player screen is started with: the clip (sent as the intent's data, hence transient)
 * and one value of the caller's (VideoEditActivity reads a Boolean).
 */
public class IntentData implements Serializable {

    public transient Uri uri;

    public Object data;
}
