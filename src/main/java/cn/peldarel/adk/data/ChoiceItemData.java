/*
 * Serializable selectable option pairing an integer key with a display value; the no-argument
 * constructor leaves both unset.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ChoiceItemData implements Serializable {

	public String itemValue;
	public int itemKey;
	public boolean isSelected;
	
	public ChoiceItemData(int key,String value){
		itemValue=value;
		itemKey=key;
	}
	
	public ChoiceItemData(){
		
	}

}
