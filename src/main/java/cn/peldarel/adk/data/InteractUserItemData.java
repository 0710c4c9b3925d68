/*
 * Pairs a user with a time value; getUserProfileData returns that user.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class InteractUserItemData implements Serializable {

    public int timeInt;
    public UserProfileData user;

    public UserProfileData getUserProfileData() {
        return user;
    }
}
