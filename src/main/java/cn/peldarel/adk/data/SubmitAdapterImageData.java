/*
 * Pairs a picture info record with an int isTc flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SubmitAdapterImageData implements Serializable {
    private static final long serialVersionUID = 5715684328173364958L;
    public PicInfoData picList;
    public int isTc;
}
