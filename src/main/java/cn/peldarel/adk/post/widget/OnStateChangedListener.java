/*
 * Callbacks a host implements to hear tab, mode and text-state changes and chosen emoji strings.
 */
package cn.peldarel.adk.post.widget;

public interface OnStateChangedListener {

    public void onTabChanged(int tabIndex);

    public void onEmojiSelected(String emoji);

    public void onModeChanged(int mode);

    public void onTextStateChanged(int state);
}
