/*
 * Turns a Google Play billing response code into "code:text" for logs or messages.
 */
package cn.peldarel.adk.pay.googlepay;

/**
 * Google Play billing's response codes as text.
 */
public class IabHelper {
    private static final String[] DESCRIPTIONS = {
            "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable",
            "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};

    public static String getResponseDesc(int code) {
        // Codes 0 to 8 index the table directly; any other, such as -1 or 9, yields "-1:Unknown"
        // or "9:Unknown".
        if (code >= 0 && code < DESCRIPTIONS.length) {
            return DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }
}
