/*
 * Checks two formatters: coin counts kept in tenths, and talk durations in seconds shown as mm:ss,
 * or as hh:mm:ss from one hour.
 */
package cn.peldarel.chatroom.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatRulesTest {

    @Test
    public void coinsAreKeptInTenths() {
        // 30 prints as 3 with no trailing .0, while 25 keeps its one decimal.
        assertEquals("3", CoinFormat.formatCoin(30));
        assertEquals("2.5", CoinFormat.formatCoin(25));
    }

    @Test
    public void durationsGainHoursFromOneHourAndAreCapped() {
        assertEquals("00:00", TimeFormat.formatDuration(0));
        assertEquals("01:05", TimeFormat.formatDuration(65));
        assertEquals("01:02:05", TimeFormat.formatDuration(3725));
        // 100 hours would read 100:00:00, so the cap keeps the hour field at two digits.
        assertEquals("99:59:59", TimeFormat.formatDuration(100 * 3600));
    }
}
