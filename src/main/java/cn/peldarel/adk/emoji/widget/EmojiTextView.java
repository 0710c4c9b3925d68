/*
 * TextView that copies every text it receives into a SpannableStringBuilder and has EmojiManager
 * add emoji spans at emojiSize. The constructors compute emojiSize from the line height and then
 * re-apply the current text, so the spans use that size. onMeasure does nothing until setText has
 * run at least once.
 */
package cn.peldarel.adk.emoji.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.peldarel.adk.emoji.EmojiManager;

public class EmojiTextView extends TextView {

    /**
     * Derived from the line height in initLineMetrics; setEmojiconSize only affects later setText
     * calls.
     */
    private int emojiSize;
    /**
     * Set by the first setText; gates onMeasure below.
     */
    private boolean textApplied = false;

    public EmojiTextView(Context context) {
        super(context);
        initLineMetrics(null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLineMetrics(attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLineMetrics(attrs);
    }

    @TargetApi(16)
    private void initLineMetrics(AttributeSet attrs) {
        getLineHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Example: line height 40 and spacing extra 4 give 41; before API 16 the extra cannot
            // be read, so a 40 px line gives 45.
            emojiSize = (int) (getLineHeight() + 5 - getLineSpacingExtra());
        } else {
            emojiSize = getLineHeight() + 5;
        }
        // Runs setText again on the current text so the spans are rebuilt with the size just
        // computed.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        textApplied = true;
        // Null is treated as empty text.
        if (text == null)
            text = "";

        if ("".equals(text)) {
            super.setText(text, type);
        } else {
            // Spans are added to this copy, not to the caller's CharSequence.
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The line spacing extra doubles as the span's vertical offset; before API 16 the
                // offset is 0.
                EmojiManager.addEmojiSpans(getContext(), spannable, emojiSize, (int) getLineSpacingExtra());
            } else {
                EmojiManager.addEmojiSpans(getContext(), spannable, emojiSize, 0);
            }

            super.setText(spannable, type);
        }
    }

    public void setEmojiconSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Since we override setText for this entire widget we need to delay
        // measuring until setText has fully initialized the object.
        if (textApplied) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
