package cn.peldarel.adp.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A message time as shown in a chat: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
     * year, else "yyyy-MM-dd HH:mm". Both times may be in seconds or milliseconds.
     */
    public static String formatTime(long time, long now) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(toMillis(time));
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(toMillis(now));
        String pattern;
        if (t.get(Calendar.YEAR) != n.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (t.get(Calendar.DAY_OF_YEAR) == n.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (t.get(Calendar.DAY_OF_YEAR) == n.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(t.getTimeInMillis()));
    }

    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }
}
