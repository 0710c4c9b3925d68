/*
 * Serializable record of one category tag: its tag, display text, type and icon strings.
 */
package cn.peldarel.sweetcone.login.data;

import java.io.Serializable;

public class CategoryTagData implements Serializable {
    private static final long serialVersionUID = 4565973038986566808L;

    public String tag;
    public String show;
    public String type;
    public String icon;
}
