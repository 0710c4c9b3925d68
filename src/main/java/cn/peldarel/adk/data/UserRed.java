/*
 * Holds a user's grabCoin count.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserRed  implements Serializable {
    public int grabCoin;
}
