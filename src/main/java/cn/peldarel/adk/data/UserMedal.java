/*
 * Holds a medal id and its status for a user.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserMedal implements Serializable {
    public int medalId;
    public int status;
}
