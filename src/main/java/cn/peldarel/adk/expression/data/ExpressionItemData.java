/*
 * One item inside an expression package. It is Serializable so it can travel inside
 * ExpressionDetailData.
 */
package cn.peldarel.adk.expression.data;

import java.io.Serializable;

public class ExpressionItemData implements Serializable{
    public String original;
    public String thumbnail;
    public String contentName;
    public String content;
}
