package cn.peldarel.adp.lib.util;

/** Lenient conversions of text. */
public class CodePointUtil {

    /** The code point at index, or 0 when text has none there. */
    public static int codePointAt(String text, int index) {
        return text != null && index < text.length() ? text.codePointAt(index) : 0;
    }

    /** The number in text, or def when it is missing or not a number. */
    public static int toInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double toDouble(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
