package cn.peldarel.adp.lib.network.http;

/** The HttpContext of a download that can be closed while it runs. */
public class HttpTask extends HttpContext {
}
