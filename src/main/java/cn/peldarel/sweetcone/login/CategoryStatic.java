/*
 * Registers, once per process when the class is first initialized, an HTTP task for message id
 * 1011001 at BASE_URL plus "s/usertag", with CategoryResponsedMessage as the response type and a
 * CommonParamsInterceptor rule for the same id.
 */
package cn.peldarel.sweetcone.login;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.sweetcone.login.message.CategoryResponsedMessage;

public class CategoryStatic {
	static {
		MessageManager manager = MessageManager.getInstance();
		HttpMessageTask httpMessageTask = new HttpMessageTask(
				1011001, ApiConfig.BASE_URL
						+ "s/usertag");
		httpMessageTask.setResponsedClass(CategoryResponsedMessage.class);
		manager.registerTask(httpMessageTask);
		manager.addMessageRule(new CommonParamsInterceptor(
				1011001));
	}
}
