package cn.peldarel.adp.framework.client;

import cn.peldarel.adp.lib.network.http.HttpContext;

/** Picks the host a request goes to, and learns from every answer whether that host works. */
public interface HostSwitcher {
    String switchHost(String oldUrl);

    void onResponse(HttpContext networkResponse);
}
