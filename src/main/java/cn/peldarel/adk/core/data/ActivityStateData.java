package cn.peldarel.adk.core.data;

/**
 * Whether the app went to the background, and the name of the top activity at that moment.
 */
public class ActivityStateData {
    public boolean mIsBackground;
    public String mTopActivity;
}
