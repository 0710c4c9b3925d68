package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The texts of the update dialog: message and button labels.
 */
public class UpdateData implements Serializable {
    public String content;
    public String negativeText;
    public String positiveText;
}
