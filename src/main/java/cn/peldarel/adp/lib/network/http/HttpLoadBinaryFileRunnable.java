/*
 * Copies an HTTP response body into a local file through the shared HttpContext's connect and
 * close rather than execute, so bytes are streamed to disk instead of buffered in memory. Each
 * attempt opens a fresh connection. A non-200 status, an exception or a short read moves on to the
 * next attempt, and the context is closed after every attempt.
 */
package cn.peldarel.adp.lib.network.http;

import android.os.Handler;

import cn.peldarel.adp.lib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the context's URL into a file (FileUtil.getFile(name)), sending progress messages
 * (what, arg1 = loaded bytes, arg2 = total bytes) to the handler and retrying a failed attempt.
 */
public class HttpLoadBinaryFileRunnable {
    protected final HttpContext context;

    public HttpLoadBinaryFileRunnable(HttpContext context) {
        this.context = context;
    }

    public boolean downloadFile(String name, Handler handler, int what, int retry, int readTimeout,
                                int connectTimeout) {
        // Set once on the shared request, so these timeouts also remain for later uses of the same
        // context.
        context.getRequest().setTimeouts(connectTimeout, readTimeout);
        File file = FileUtil.getFile(name);
        // At least one attempt is made even when retry is zero or negative.
        for (int attempt = 0; attempt < Math.max(1, retry); attempt++) {
            try {
                HttpURLConnection conn = context.connect();
                if (conn.getResponseCode() != 200) {
                    context.close();
                    continue;
                }
                // -1 when the server sends no length; arg2 of every progress message is then -1.
                int total = conn.getContentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = conn.getInputStream();
                // Opening the stream truncates the file, so each retry starts writing from the
                // beginning.
                FileOutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int loaded = 0;
                int n;
                try {
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        loaded += n;
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(what, loaded, total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Success needs the full advertised length, e.g. 4096 of 4096 bytes; with an
                // unknown length any completed read counts.
                if (total < 0 || loaded == total) {
                    return true;
                }
            } catch (Exception e) {
                // closed or failed: try again
            } finally {
                context.close();
            }
        }
        return false;
    }
}
