/*
 * Reads the Weibo redirect URL from string resources once and caches it statically, so later calls
 * ignore the context they are given.
 */
package cn.peldarel.baobao.share;

import android.content.Context;

import cn.peldarel.adk.R2;

public class WeiboConfig {
    private static String weiboRedirectUrl = null;

    public static String getWeiboRedirectUrl(Context context) {
        if (weiboRedirectUrl == null) {
            weiboRedirectUrl = context.getString(R2.string.weibo_redirect_url);
        }
        return weiboRedirectUrl;
    }
}
