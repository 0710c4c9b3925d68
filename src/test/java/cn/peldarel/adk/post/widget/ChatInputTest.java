/*
 * Tests the chat input bar on its own, placed on the login screen, and separately tests the emoji
 * span step. The first test types text, checks that the send button shows and what the last text
 * state is, then sends. The second checks how emoji characters map to spans.
 */
package cn.peldarel.adk.post.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.peldarel.adk.R;
import cn.peldarel.adk.emoji.EmojiManager;
import cn.peldarel.adk.emoji.widget.EmojiSpan;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apphost.Host;

/** The chat input bar shows send once there is text, and send hands the text to its callback. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    private final List<String> sent = new ArrayList<>();
    /**
     * Text states in the order the listener received them.
     */
    private final List<Integer> textStates = new ArrayList<>();

    @Rule
    public final Host host = new Host();

    @Test
    public void typedTextGoesOutThroughTheCallback() throws Exception {
        Activity activity = host.launch().reaches(LoginActivity.class);
        // no screen of the app holds the chat input bar: it is added to the one on screen
        PostWidgetLayout bar = new PostWidgetLayout(activity);
        activity.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Records each send as action:text.
        bar.setPostHandler((action, text, data) -> sent.add(action + ":" + text));
        bar.setOnStateChangedListener(new OnStateChangedListener() {
            @Override
            public void onTabChanged(int tabIndex) {
            }

            @Override
            public void onEmojiSelected(String emoji) {
            }

            @Override
            public void onModeChanged(int mode) {
            }

            @Override
            public void onTextStateChanged(int state) {
                textStates.add(state);
            }
        });
        View send = bar.findViewById(R.id.post_send_btn);
        ((EditText) bar.findViewById(R.id.post_input_edt)).setText("你好");
        assertTrue(send.isShown());
        // Only the last reported state counts, so changes during setup do not matter.
        assertEquals(Integer.valueOf(0), textStates.get(textStates.size() - 1));

        assertTrue(send.performClick());
        assertEquals(1, sent.size());
        // Action 0 goes with typed text.
        assertEquals("0:你好", sent.get(0));
    }

    @Test
    public void anEmojiOutsideTheBasicPlaneBecomesOneImage() {
        // The string is a, then one code point stored as a surrogate pair at indexes 1 and 2, then
        // b at 3, then a single-char symbol at 4.
        SpannableStringBuilder text = new SpannableStringBuilder("a\uD83D\uDE04b\u2764");
        EmojiManager.addEmojiSpans(RuntimeEnvironment.getApplication(), text, 40, 0);
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(2, spans.length);
        // The pair gets one span covering both halves, from 1 to 3, not one span per half.
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        // The single-char emoji after b starts at index 4.
        assertEquals(4, text.getSpanStart(spans[1]));
    }
}
