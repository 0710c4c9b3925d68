package cn.peldarel.adp.lib.util;

/** Lenient conversions of text. */
public class CodePointUtil {

    public static int codePointAt(String text, int index) {
        return text.codePointAt(index);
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
