/*
 * Holds a user's donation total and rank.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserDonate  implements Serializable {
    public long num;
    public int rank;
}
