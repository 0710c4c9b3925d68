/*
 * A picture count, a more-flag and a list of picture URLs.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class PicInfoData implements Serializable {

    private static final long serialVersionUID = 3424415325572188509L;
    public int picNum;
    public int hasMore;
    public LinkedList<String> picUrl;
}
