/*
 * Custom responded message with a String payload; both constructors set its command to 2007003.
 */
package cn.peldarel.sweetcone.login.message;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class CategoryCustomMessage extends CustomResponsedMessage<String>{

	public CategoryCustomMessage(){
		super(2007003);
	}
	
	public CategoryCustomMessage(int what,String data){
		super(2007003,data);
	}
}
