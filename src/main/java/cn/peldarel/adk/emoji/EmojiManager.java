/*
 * Maps Unicode code points to drawable resources, then uses that table to supply emoji items and
 * to draw emoji inside text. A static initializer fills two insertion-ordered maps once, when the
 * class loads. getEmojiItems and getEmojiItem read only the main map, while getResId, which
 * addEmojiSpans calls, falls back to the extra map. addEmojiSpans walks a Spannable by code point,
 * clears its old EmojiSpans and attaches a new one over each character that has a drawable. All
 * state is static and is written only during class initialization.
 */
package cn.peldarel.adk.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import cn.peldarel.adk.R;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.adk.emoji.widget.EmojiSpan;
import cn.peldarel.adp.lib.util.CodePointUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class EmojiManager {
    /**
     * Main table from code point to drawable id; LinkedHashMap keeps put order, and that is the
     * order getEmojiItems returns.
     */
    private static LinkedHashMap<Integer, Integer> emojiResMap;
    /**
     * Extra code points that addEmojiSpans can draw but that getEmojiItems and getEmojiItem never
     * return.
     */
    private static LinkedHashMap<Integer, Integer> extraResMap;

    static {
        // Runs once at class load, before any static method here can read the maps.
        emojiResMap = new LinkedHashMap<>();
        extraResMap = new LinkedHashMap<>();

        // Keys are compared with Character.codePointAt results, so each must be a full code point,
        // not a UTF-16 unit. Every key here is above 255, which the check in addEmojiSpans relies
        // on. Putting an existing key again would replace its drawable but keep its first position
        // in the order.
        emojiResMap.put(0x1f604, R.drawable.smile01);
        emojiResMap.put(0x1f60a, R.drawable.smile02);
        emojiResMap.put(0x1f603, R.drawable.smile03);
        emojiResMap.put(0x263a, R.drawable.smile04);
        emojiResMap.put(0x1f609, R.drawable.smile05);
        emojiResMap.put(0x1f60d, R.drawable.smile06);
        emojiResMap.put(0x1f618, R.drawable.smile07);
        emojiResMap.put(0x1f61a, R.drawable.smile08);
        emojiResMap.put(0x1f633, R.drawable.smile09);
        emojiResMap.put(0x1f60c, R.drawable.smile10);
        emojiResMap.put(0x1f601, R.drawable.smile11);
        emojiResMap.put(0x1f61c, R.drawable.smile12);
        emojiResMap.put(0x1f61d, R.drawable.smile13);
        emojiResMap.put(0x1f612, R.drawable.smile14);
        emojiResMap.put(0x1f60f, R.drawable.smile15);
        emojiResMap.put(0x1f613, R.drawable.smile16);
        emojiResMap.put(0x1f614, R.drawable.smile17);
        emojiResMap.put(0x1f61e, R.drawable.smile18);
        emojiResMap.put(0x1f616, R.drawable.smile19);
        emojiResMap.put(0x1f625, R.drawable.smile20);
        emojiResMap.put(0x1f630, R.drawable.cry01);
        emojiResMap.put(0x1f628, R.drawable.cry02);
        emojiResMap.put(0x1f623, R.drawable.cry03);
        emojiResMap.put(0x1f622, R.drawable.cry04);
        emojiResMap.put(0x1f62d, R.drawable.cry05);
        emojiResMap.put(0x1f602, R.drawable.cry06);
        emojiResMap.put(0x1f632, R.drawable.cry07);
        emojiResMap.put(0x1f631, R.drawable.cry08);
        emojiResMap.put(0x1f620, R.drawable.cry09);
        emojiResMap.put(0x1f621, R.drawable.cry10);
        emojiResMap.put(0x1f62a, R.drawable.cry11);
        emojiResMap.put(0x1f637, R.drawable.cry12);
        emojiResMap.put(0x1f47f, R.drawable.cry13);
        emojiResMap.put(0x1f466, R.drawable.cry14);
        emojiResMap.put(0x1f467, R.drawable.cry15);
        emojiResMap.put(0x1f469, R.drawable.cry16);
        emojiResMap.put(0x1f468, R.drawable.cry17);
        emojiResMap.put(0x1f476, R.drawable.cry18);
        emojiResMap.put(0x1f475, R.drawable.cry19);
        emojiResMap.put(0x1f474, R.drawable.cry20);
        emojiResMap.put(0x1f47d, R.drawable.et01);
        emojiResMap.put(0x2764, R.drawable.et02);
        emojiResMap.put(0x1f494, R.drawable.et03);
        emojiResMap.put(0x1f31f, R.drawable.et04);
        emojiResMap.put(0x1f4a2, R.drawable.et05);
        emojiResMap.put(0x1f4a4, R.drawable.et06);
        emojiResMap.put(0x1f4a8, R.drawable.et07);
        emojiResMap.put(0x1f4a6, R.drawable.et08);
        emojiResMap.put(0x1f525, R.drawable.et09);
        emojiResMap.put(0x1f4a9, R.drawable.et10);
        emojiResMap.put(0x1f46f, R.drawable.et11);
        emojiResMap.put(0x1f645, R.drawable.et12);
        emojiResMap.put(0x1f485, R.drawable.et13);
        emojiResMap.put(0x1f480, R.drawable.et14);
        emojiResMap.put(0x1f463, R.drawable.et15);
        emojiResMap.put(0x1f48b, R.drawable.et16);
        emojiResMap.put(0x1f444, R.drawable.et17);
        emojiResMap.put(0x1f442, R.drawable.et18);
        emojiResMap.put(0x1f440, R.drawable.et19);
        emojiResMap.put(0x1f443, R.drawable.et20);
        emojiResMap.put(0x2b55, R.drawable.hand01);
        emojiResMap.put(0x274c, R.drawable.hand02);
        emojiResMap.put(0x1f44d, R.drawable.hand03);
        emojiResMap.put(0x1f44e, R.drawable.hand04);
        emojiResMap.put(0x1f44c, R.drawable.hand05);
        emojiResMap.put(0x1f44a, R.drawable.hand06);
        emojiResMap.put(0x270a, R.drawable.hand07);
        emojiResMap.put(0x270c, R.drawable.hand08);
        emojiResMap.put(0x1f44b, R.drawable.hand09);
        emojiResMap.put(0x270b, R.drawable.hand10);
        emojiResMap.put(0x1f450, R.drawable.hand11);
        emojiResMap.put(0x1f446, R.drawable.hand12);
        emojiResMap.put(0x1f447, R.drawable.hand13);
        emojiResMap.put(0x1f449, R.drawable.hand14);
        emojiResMap.put(0x1f448, R.drawable.hand15);
        emojiResMap.put(0x1f64c, R.drawable.hand16);
        emojiResMap.put(0x1f64f, R.drawable.hand17);
        emojiResMap.put(0x261d, R.drawable.hand18);
        emojiResMap.put(0x1f44f, R.drawable.hand19);
        emojiResMap.put(0x1f4aa, R.drawable.hand20);
        emojiResMap.put(0x2615, R.drawable.food01);
        emojiResMap.put(0x1f37b, R.drawable.food02);
        emojiResMap.put(0x1f374, R.drawable.food03);
        emojiResMap.put(0x1f354, R.drawable.food04);
        emojiResMap.put(0x1f35f, R.drawable.food05);
        emojiResMap.put(0x1f35d, R.drawable.food06);
        emojiResMap.put(0x1f35b, R.drawable.food07);
        emojiResMap.put(0x1f359, R.drawable.food08);
        emojiResMap.put(0x1f35a, R.drawable.food09);
        emojiResMap.put(0x1f35e, R.drawable.food10);
        emojiResMap.put(0x1f373, R.drawable.food11);
        emojiResMap.put(0x1f361, R.drawable.food12);
        emojiResMap.put(0x1f366, R.drawable.food13);
        emojiResMap.put(0x1f367, R.drawable.food14);
        emojiResMap.put(0x1f370, R.drawable.food15);
        emojiResMap.put(0x1f34e, R.drawable.food16);
        emojiResMap.put(0x1f34a, R.drawable.food17);
        emojiResMap.put(0x1f349, R.drawable.food18);
        emojiResMap.put(0x1f353, R.drawable.food19);
        emojiResMap.put(0x1f48a, R.drawable.food20);
        emojiResMap.put(0x1f431, R.drawable.animal01);
        emojiResMap.put(0x1f436, R.drawable.animal02);
        emojiResMap.put(0x1f42d, R.drawable.animal03);
        emojiResMap.put(0x1f439, R.drawable.animal04);
        emojiResMap.put(0x1f430, R.drawable.animal05);
        emojiResMap.put(0x1f43a, R.drawable.animal06);
        emojiResMap.put(0x1f438, R.drawable.animal07);
        emojiResMap.put(0x1f42f, R.drawable.animal08);
        emojiResMap.put(0x1f428, R.drawable.animal09);
        emojiResMap.put(0x1f43b, R.drawable.animal10);
        emojiResMap.put(0x1f437, R.drawable.animal11);
        emojiResMap.put(0x1f42e, R.drawable.animal12);
        emojiResMap.put(0x1f417, R.drawable.animal13);
        emojiResMap.put(0x1f435, R.drawable.animal14);
        emojiResMap.put(0x1f434, R.drawable.animal15);
        emojiResMap.put(0x1f40d, R.drawable.animal16);
        emojiResMap.put(0x1f424, R.drawable.animal17);
        emojiResMap.put(0x1f414, R.drawable.animal18);
        emojiResMap.put(0x1f427, R.drawable.animal19);
        emojiResMap.put(0x1f419, R.drawable.animal20);
        emojiResMap.put(0x2600, R.drawable.flower01);
        emojiResMap.put(0x2614, R.drawable.flower02);
        emojiResMap.put(0x2601, R.drawable.flower03);
        emojiResMap.put(0x26c4, R.drawable.flower04);
        emojiResMap.put(0x1f319, R.drawable.flower05);
        emojiResMap.put(0x26a1, R.drawable.flower06);
        emojiResMap.put(0x1f300, R.drawable.flower07);
        emojiResMap.put(0x1f490, R.drawable.flower08);
        emojiResMap.put(0x1f338, R.drawable.flower09);
        emojiResMap.put(0x1f337, R.drawable.flower10);
        emojiResMap.put(0x1f340, R.drawable.flower11);
        emojiResMap.put(0x1f339, R.drawable.flower12);
        emojiResMap.put(0x1f33b, R.drawable.flower13);
        emojiResMap.put(0x1f33a, R.drawable.flower14);
        emojiResMap.put(0x1f341, R.drawable.flower15);
        emojiResMap.put(0x1f343, R.drawable.flower16);
        emojiResMap.put(0x1f342, R.drawable.flower17);
        emojiResMap.put(0x1f334, R.drawable.flower18);
        emojiResMap.put(0x1f335, R.drawable.flower19);
        emojiResMap.put(0x1f33e, R.drawable.flower20);
        emojiResMap.put(0x1f4bf, R.drawable.life01);
        emojiResMap.put(0x1f4f7, R.drawable.life02);
        emojiResMap.put(0x1f4bb, R.drawable.life03);
        emojiResMap.put(0x1f4f1, R.drawable.life04);
        emojiResMap.put(0x1f52b, R.drawable.life05);
        emojiResMap.put(0x1f460, R.drawable.life06);
        emojiResMap.put(0x1f455, R.drawable.life07);
        emojiResMap.put(0x1f454, R.drawable.life08);
        emojiResMap.put(0x1f457, R.drawable.life09);
        emojiResMap.put(0x1f458, R.drawable.life10);
        emojiResMap.put(0x1f459, R.drawable.life11);
        emojiResMap.put(0x1f380, R.drawable.life12);
        emojiResMap.put(0x1f3a9, R.drawable.life13);
        emojiResMap.put(0x1f451, R.drawable.life14);
        emojiResMap.put(0x1f452, R.drawable.life15);
        emojiResMap.put(0x1f302, R.drawable.life16);
        emojiResMap.put(0x1f45c, R.drawable.life17);
        emojiResMap.put(0x1f484, R.drawable.life18);
        emojiResMap.put(0x1f48d, R.drawable.life19);
        emojiResMap.put(0x1f48e, R.drawable.life20);
        emojiResMap.put(0x1f38d, R.drawable.day01);
        emojiResMap.put(0x1f49d, R.drawable.day02);
        emojiResMap.put(0x1f38e, R.drawable.day03);
        emojiResMap.put(0x1f392, R.drawable.day04);
        emojiResMap.put(0x1f393, R.drawable.day05);
        emojiResMap.put(0x1f38f, R.drawable.day06);
        emojiResMap.put(0x1f386, R.drawable.day07);
        emojiResMap.put(0x1f387, R.drawable.day08);
        emojiResMap.put(0x1f390, R.drawable.day09);
        emojiResMap.put(0x1f391, R.drawable.day10);
        emojiResMap.put(0x1f383, R.drawable.day11);
        emojiResMap.put(0x1f47b, R.drawable.day12);
        emojiResMap.put(0x1f385, R.drawable.day13);
        emojiResMap.put(0x1f384, R.drawable.day14);
        emojiResMap.put(0x1f381, R.drawable.day15);
        emojiResMap.put(0x1f514, R.drawable.day16);
        emojiResMap.put(0x1f389, R.drawable.day17);
        emojiResMap.put(0x1f388, R.drawable.day18);
        emojiResMap.put(0x1f3b6, R.drawable.day19);
        emojiResMap.put(0x1f3b5, R.drawable.day20);
        emojiResMap.put(0x1f6c0, R.drawable.others01);
        emojiResMap.put(0x1f6bd, R.drawable.others02);
        emojiResMap.put(0x1f4b0, R.drawable.others03);
        emojiResMap.put(0x1f6ac, R.drawable.others04);
        emojiResMap.put(0x1f489, R.drawable.others05);
        emojiResMap.put(0x1f3c0, R.drawable.others06);
        emojiResMap.put(0x26bd, R.drawable.others07);
        emojiResMap.put(0x26f3, R.drawable.others08);
        emojiResMap.put(0x1f3c6, R.drawable.others09);
        emojiResMap.put(0x1f004, R.drawable.others10);
        emojiResMap.put(0x1f3a4, R.drawable.others11);
        emojiResMap.put(0x1f3e0, R.drawable.others12);
        emojiResMap.put(0x1f6b2, R.drawable.others13);
        emojiResMap.put(0x1f1f3, R.drawable.others14);
        emojiResMap.put(0x1f6b9, R.drawable.others15);
        emojiResMap.put(0x1f6ba, R.drawable.others16);
        emojiResMap.put(0x1f51e, R.drawable.others17);
        emojiResMap.put(0x1f498, R.drawable.others18);
        emojiResMap.put(0x1f46b, R.drawable.others19);
        emojiResMap.put(0x1f48f, R.drawable.others20);

        // Reuses the day17 drawable that the main map already gives to another code point, so both
        // code points render the same image.
        extraResMap.put(0x1f3c5, R.drawable.day17);
    }

    /**
     * Builds new EmojiItemData objects in map insertion order on every call, so callers can change
     * the returned list without touching the table.
     */
    public static LinkedList<BaseFaceItemData> getEmojiItems() {
        LinkedList<BaseFaceItemData> res = new LinkedList<>();
        for (Map.Entry<Integer, Integer> item : emojiResMap.entrySet()) {
            EmojiItemData emoji = new EmojiItemData();
            emoji.mChar = item.getKey();
            emoji.mResource = item.getValue();
            res.add(emoji);
        }
        return res;
    }

    /**
     * Only the code point at index 0 of key is looked up, so any characters after it have no
     * effect. Codes absent from the main map, including those found only in extraResMap, return
     * null. Each hit returns a new object.
     */
    public static BaseFaceItemData getEmojiItem(String key) {
        int chr = CodePointUtil.codePointAt(key, 0);
        EmojiItemData res = null;
        // containsKey guards the get, so a missing key never unboxes a null Integer.
        if (emojiResMap.containsKey(chr)) {
            res = new EmojiItemData();
            res.mChar = chr;
            res.mResource = emojiResMap.get(chr);
        }
        return res;
    }

    /**
     * Checks the main map before the extra map and returns 0 when neither has the code point; the
     * caller treats only positive ids as drawable.
     */
    private static int getResId(Context context, int chr) {
        if (emojiResMap.containsKey(chr)) {
            return emojiResMap.get(chr);
        } else if (extraResMap.containsKey(chr)) {
            return extraResMap.get(chr);
        }
        return 0;
    }

    /**
     * Rebuilds emoji spans on the text in place. For a 6-char text with one supplementary emoji at
     * index 2, the loop visits 0, 1, 2, 4 and 5 and spans 2 to 4. Code points without a drawable
     * get no span, and the characters themselves are never changed.
     */
    public static void addEmojiSpans(Context context, Spannable text, int emojiHeight, int emojiWidth) {
        // Existing EmojiSpans are removed first, so repeated calls on the same text, such as after
        // an edit, do not stack spans over the same characters.
        final EmojiSpan[] exsitingSpans = text.getSpans(0, text.length(), EmojiSpan.class);

        for (int i = 0; i < exsitingSpans.length; i++) {
            text.removeSpan(exsitingSpans[i]);
        }

        // The length is read once; setSpan only adds markup, so the length stays fixed during the
        // loop.
        final int textLength = text.length();
        int i = 0;
        while (i < textLength) {
            // Display emoji
            final char c = text.charAt(i);
            // Reads a whole code point: a valid surrogate pair yields one supplementary value,
            // while a lone surrogate comes back as itself.
            final int chr = Character.codePointAt(text, i);
            // Gives 2 for supplementary code points and 1 otherwise, so the span and the step
            // cover the full character.
            final int size = Character.charCount(chr);
            int res = 0;
            // Code points up to 255 skip the lookup; no key in either map is that small, so this
            // only saves map work on plain Latin text.
            if (chr > 255) {
                res = getResId(context, chr);
            }
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span, so only the
            // emoji's own chars carry it.
            if (res > 0) {
                text.setSpan(new EmojiSpan(context, res, emojiHeight, emojiWidth), i, i + size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Advancing by size keeps i on character boundaries, so a low surrogate is never read
            // as the start of a character.
            i += size;
        }
    }
}
