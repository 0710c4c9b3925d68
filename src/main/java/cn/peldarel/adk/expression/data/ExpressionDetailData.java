/*
 * Detail of one expression package: download size and URL, item count, name and its items. It is
 * Serializable so it can be passed along whole.
 */
package cn.peldarel.adk.expression.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressionDetailData implements Serializable {
    public int dlSize;
    public int contentNum;
    public String exprName;
    public String dlUrl;
    public LinkedList<ExpressionItemData> contents;
}
