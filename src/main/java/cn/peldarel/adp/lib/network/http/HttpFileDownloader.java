/*
 * An HttpDownloader with no behaviour beyond its constructor.
 */
package cn.peldarel.adp.lib.network.http;

public class HttpFileDownloader extends HttpDownloader {

    public HttpFileDownloader(HttpContext context) {
        super(context);
    }
}
