package cn.peldarel.adp.lib.network.http;

/** The HttpContext a download is described with. */
public class HttpNetContext extends HttpContext {
}
