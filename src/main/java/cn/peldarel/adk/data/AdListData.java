/*
 * Serializable list of AdData entries with a count kept as a separate field.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class AdListData implements Serializable{
	
	public LinkedList<AdData> ad;
	
	public int num;
	
}
