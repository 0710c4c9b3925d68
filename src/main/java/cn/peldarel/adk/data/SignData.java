/*
 * Holds sign-in state: a toast text, a label and an int flag that allows sign-in.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SignData implements Serializable {
    public String signToast;
    public String signLabel;
    public int isAllowedSign;
}
