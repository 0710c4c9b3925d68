/*
 * EditText that adds emoji spans to its own editable text after every change. The span size is
 * computed from the line height in the same way as in EmojiTextView.
 */
package cn.peldarel.adk.emoji.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.peldarel.adk.emoji.EmojiManager;

public class EmojiconEditText extends EditText {

    /**
     * Stays 0 until initLineMetrics runs after the super constructor.
     */
    private int emojiSize = 0;

    public EmojiconEditText(Context context) {
        super(context);
        initLineMetrics();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLineMetrics();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLineMetrics();
    }

    private void initLineMetrics() {
        getLineHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            emojiSize = (int) (getLineHeight() + 5 - getLineSpacingExtra());
        } else {
            emojiSize = getLineHeight() + 5;
        }
        // Setting the current text again fires onTextChanged, which adds spans at the computed
        // size.
        setText(getText());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            EmojiManager.addEmojiSpans(getContext().getApplicationContext(), getText(), emojiSize, (int) getLineSpacingExtra());
        } else {
            EmojiManager.addEmojiSpans(getContext().getApplicationContext(), getText(), emojiSize, 0);
        }
    }

    /**
     * Takes effect on the next text change.
     */
    public void setEmojiconSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

}
