/*
 * Exposes the inherited downloadFile as download, passing the name, handler, message code, retry
 * count and both timeouts through unchanged.
 */
package cn.peldarel.adp.lib.network.http;

import android.os.Handler;

public class HttpDownloader extends HttpLoadBinaryFileRunnable {

    public HttpDownloader(HttpContext context) {
        super(context);
    }

    public boolean download(String name, Handler handler, int what, int retry, int readTimeout,
                            int connectTimeout) {
        return downloadFile(name, handler, what, retry, readTimeout, connectTimeout);
    }
}
