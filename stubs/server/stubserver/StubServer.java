/*
 * The app's server: this is its stand-in (stubs/server), not the real service. A small HTTP
 * server on the JDK's com.sun.net.httpserver that keeps its state in memory (Store, seeded from
 * stubs/server/seed.json, read relative to the working directory) and answers every task the
 * app's *Static classes register, in the envelope {"errno":0,"errmsg":"","data":{...}}.
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so requests arrive with
 * absolute URLs for any host; they are served by path. Start on its own (port 8080 by default):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One API call: the form fields and files of the request. */
    static final class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final Store st;

        Req(Store st, Map<String, String> p, Map<String, byte[]> files) {
            this.st = st;
            this.p = p;
            this.files = files;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        byte[] bytes(String k) {
            byte[] b = files.get(k);
            return b != null || !p.containsKey(k) ? b : p.get(k).getBytes(StandardCharsets.ISO_8859_1);
        }

        /** The signed-in caller, by the uId every request carries. */
        Store.User me() {
            Store.User u = st.users.get(s("uId"));
            if (u == null) {
                throw new ApiError(110, "请先登录");
            }
            return u;
        }

        Store.User other(String key) {
            Store.User u = st.users.get(s(key));
            if (u == null) {
                throw new ApiError(120, "用户不存在");
            }
            return u;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(Paths.get("stubs/server/seed.json"), http.getAddress().getHostString() + ":" + port());
        Account.register(routes);
        Social.register(routes);
        Rooms.register(routes);
        Money.register(routes);
        Media.register(routes);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verify code sent to this phone (areaCode as the app sends it, e.g. "+86"). */
    public synchronized String verifyCode(String areaCode, String telNum) {
        return store.codes.get(areaCode + telNum);
    }

    /**
     * Answers a call as if it came over HTTP, e.g. call("z/accept", "uId", "20001", "zId", "…"),
     * so a test can play the other party. Gives the whole envelope.
     */
    public JsonObject call(String path, String... kv) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return answer(path, p, new HashMap<>());
    }

    private synchronized JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        Handler h = routes.get(path);
        if (h == null) {
            return J.o("errno", 404, "errmsg", "no such api: " + path, "data", new JsonObject());
        }
        try {
            return J.o("errno", 0, "errmsg", "", "data", h.handle(new Req(store, p, files)));
        } catch (ApiError e) {
            return J.o("errno", e.errno, "errmsg", e.getMessage(), "data", new JsonObject());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.replaceAll("/+$", "").split("/+");
            String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            if (key.startsWith("file/")) {
                byte[] b;
                synchronized (this) {
                    // the app asks for a size with a suffix (NAME!ubig): every size is the stored file
                    b = store.files.get(seg[seg.length - 1].replaceAll("!.*$", ""));
                }
                send(ex, b == null ? 404 : 200, Media.type(key), b == null ? new byte[0] : b);
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject res = answer(key, p, files);
            System.out.println("[stub-server] " + key + " uId=" + p.get("uId") + " -> " + res.get("errno"));
            send(ex, res.get("errno").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                    res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    J.o("errno", 500, "errmsg", String.valueOf(e), "data", new JsonObject()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename (or binary uploads) go to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = all.substring(start, headEnd);
            String name = attr(head, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (name != null) {
                if (attr(head, "filename") != null || head.toLowerCase().contains("application/octet-stream")) {
                    files.put(name, data);
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }
}
