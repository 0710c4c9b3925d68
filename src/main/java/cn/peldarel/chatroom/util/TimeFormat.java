/*
 * Formats counts of seconds as clock strings with two-digit fields.
 */
package cn.peldarel.chatroom.util;

public class TimeFormat {
    /**
     * Formats a duration as mm:ss, or hh:mm:ss from one hour on.
     *
     * @param time seconds
     */
    public static String formatDuration(int time) {
        if (time <= 0) {
            return "00:00";
        }
        // For example, 125 gives M 2 and s 5, so the result is 02:05.
        int M = time/60;
        if (M < 60) {
            int s = time % 60;
            return padTwoDigits(M) + ":" + padTwoDigits(s);
        } else {
            int H = M / 60;
            // Caps the result at 100 hours, that is, 360000 seconds or more.
            if (H > 99) {
                return "99:59:59";
            }

            M = M % 60;
            // For example, 3725 gives M 62, then H 1, M 2 and s 5, so the result is 01:02:05.
            int s = time - H * 3600 - M * 60;
            return padTwoDigits(H) + ":" + padTwoDigits(M) + ":" + padTwoDigits(s);
        }
    }

    public static String padTwoDigits(int d) {
        // Numbers with two or more digits, and negative numbers, are returned without padding.
        if (d >= 0 && d < 10) {
            return "0" + Integer.toString(d);
        } else {
            return "" + d;
        }
    }

}
