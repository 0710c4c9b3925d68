package cn.peldarel.chatroom.util;

public class FormatUtil {

    /**
     * Formats an amount kept in tenths, as CoinFormat does: 120 gives "12".
     */
    public static String formatNumber(int number) {
        return CoinFormat.formatCoin(number);
    }
}
