/*
 * Serializable set of Weibo, QQ and WeChat app identifiers.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class BuildConfigInfo implements Serializable {

	public String weiboApiKey;
	public String qqAppId;
	public String weixinAppId;
}
