/*
 * One shared Random; nextInt gives 0 to bound minus one and throws for a bound under 1.
 */
package cn.peldarel.adp.lib;

import java.util.Random;

public class RandomHelper {
    private static final Random random = new Random();

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
