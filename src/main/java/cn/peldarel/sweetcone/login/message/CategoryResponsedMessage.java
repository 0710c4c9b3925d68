/*
 * Decodes a JSON HTTP response by parsing the string under the "channeList" key into a
 * CategoryTagList, which getData then returns.
 */
package cn.peldarel.sweetcone.login.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.login.data.CategoryTagList;

import org.json.JSONObject;

public class CategoryResponsedMessage extends JsonHttpResponsedMessage{

	private CategoryTagList mCategoryTagList;
	
	public CategoryResponsedMessage(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
		mCategoryTagList = JsonUtil.fromJson(json.optString("channeList"), CategoryTagList.class);
		
	}
	
	/**
	 * Null until decodeLogicInBackGround has run.
	 */
	public CategoryTagList getData(){
		return mCategoryTagList;
	}

}
