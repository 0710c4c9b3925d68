/*
 * Serializable list of expression packs with a title text and a button text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressionListData implements Serializable {

	public LinkedList<ExpressionAbsData> exprList;

	public String showTitleText;
	public String showButtonText;
}
