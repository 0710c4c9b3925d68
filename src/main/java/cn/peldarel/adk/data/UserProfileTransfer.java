/*
 * Wraps a user profile with an int source marker that defaults to -1.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserProfileTransfer implements Serializable {

    public UserProfileTransfer() {
        super();
        // Runs after the field initializers, so the null assignment below does not undo it.
        userData = new UserProfileData();
    }

    public UserProfileData userData = null;
    public int      from     = -1;
}
