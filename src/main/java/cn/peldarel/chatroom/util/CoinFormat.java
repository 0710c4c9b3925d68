/*
 * Divides a coin amount by ten for display: 120 gives 12, and 125 gives 12.5 through
 * String.format, which uses the default locale's decimal separator.
 */
package cn.peldarel.chatroom.util;

public class CoinFormat {

    public static String formatCoin(int coin) {
        if (coin % 10 == 0) {
            return Integer.toString(coin / 10);
        } else {
            return String.format("%.1f", ((float) coin) / 10);
        }
    }
}
