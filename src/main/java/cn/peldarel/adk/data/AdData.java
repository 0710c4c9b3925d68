/*
 * Serializable holder pairing an ad's picture URL with its target URL.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class AdData implements Serializable{
	
	public String toUrl;
	
	public String picUrl;
	
}
