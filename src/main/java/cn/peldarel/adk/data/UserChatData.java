/*
 * Holds one chat setting, an int pay lock flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserChatData  implements Serializable {
    public int payLock;
}
