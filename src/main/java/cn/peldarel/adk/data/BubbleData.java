/*
 * Serializable chat bubble style with its bubble images, download URL, type, id and a local
 * selection flag; the item list starts empty.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class BubbleData implements Serializable {

	public LinkedList<BubbleItem> bubbleItem;
	
	
	public String downloadUrl;
	public boolean isSelected=false;
	public int bubbleType;
	public String bubbleId;
	public int isNew;
	public BubbleData(){
		bubbleItem=new LinkedList<BubbleItem>();
	}
}
