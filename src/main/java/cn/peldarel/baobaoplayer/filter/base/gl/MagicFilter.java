package cn.peldarel.baobaoplayer.filter.base.gl;

/**
 * Stand-in for a filter's GL program: the GL renderer is not rebuilt, so a filter draws nothing
 * and pictures go through unchanged.
 */
public class MagicFilter {

    public void init() {
    }

    public void destroy() {
    }

    public void onDisplaySizeChanged(int width, int height) {
    }

    public void onInputSizeChanged(int width, int height) {
    }
}
