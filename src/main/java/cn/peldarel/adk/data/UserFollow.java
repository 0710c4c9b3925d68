/*
 * Holds follow and fan counts plus two int follow-state flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserFollow implements Serializable {
    public int followNum;
    public int fansNum;
    public int hasFollow;
    public int fansNewNum;
    public int hasFollowed;
}
