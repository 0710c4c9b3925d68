/*
 * Serializable list of bubble styles with a title text and a button text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class BubbleList implements Serializable {

	public LinkedList<BubbleData> bubbleList;
	
	public String showTitleText;
	public String showButtonText;
}
