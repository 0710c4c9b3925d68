/*
 * Names cached files by the URL's last '!' suffix joined to the MD5 name.
 */
package cn.peldarel.adk.core.cache;

import cn.peldarel.adk.core.util.StringUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class SuffixFileNameGenerator extends Md5FileNameGenerator {


	@Override
	public String generate(String imageUri) {
		if(!StringUtils.isNotEmpty(imageUri))
			return "";
		String name = "";
		String end = super.generate(imageUri);
		// A '!' at index 0, or no '!', gives "_" plus the MD5 name; null or empty URLs give "".
		int index = imageUri.lastIndexOf("!");
		if(index>0){
			name = imageUri.substring(index);
		}
		return name + "_"+ end;
	}
	
}
