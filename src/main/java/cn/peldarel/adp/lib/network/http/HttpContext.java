/*
 * Builds, sends and reads one HTTP request on HttpURLConnection. Callers fill the Request, then
 * either call execute, which connects, reads the whole body into the Response and always
 * disconnects, or call connect themselves, read the stream and then call close. The volatile
 * connection field is the only link between connect and close, so close can be called from another
 * thread while a transfer runs. Response fields are reset at the start of each execute, so one
 * instance can be run again.
 */
package cn.peldarel.adp.lib.network.http;

import cn.peldarel.adp.framework.task.HttpMessageTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection (so the JVM's proxy settings apply): the request (url,
 * method, params, timeouts) and, once executed, the response (status code, body or failure).
 * A POST is form-encoded, or multipart when a param is a byte[]; a GET puts the params in the URL.
 */
public class HttpContext {
    private final Request request = new Request();
    private final Response response = new Response();
    /**
     * Set by connect and cleared by close; volatile so that a close on another thread sees the
     * live connection.
     */
    private volatile HttpURLConnection connection;

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    /** Opens the connection and sends the request; the caller reads the answer and closes. */
    public HttpURLConnection connect() throws IOException {
        // Any method other than GET, including null, is sent as POST.
        boolean get = request.method == HttpMessageTask.HTTP_METHOD.GET;
        String url = request.url;
        if (get && !request.params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + formEncode(request.params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setConnectTimeout(request.connectTimeout);
        conn.setReadTimeout(request.readTimeout);
        if (!get) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body;
            // Plain form encoding is used when no param value is a byte array.
            if (!hasBytes()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = formEncode(request.params).getBytes("UTF-8");
            } else {
                // nanoTime makes the boundary differ from request to request.
                String boundary = "----adp" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(boundary);
            }
            // The body is fully built in memory first, so its exact length is known and it is sent
            // without chunking.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        return conn;
    }

    /** Runs the exchange and fills the response; true when the server answered 200. */
    public boolean execute() {
        // Cleared first, so a failed run leaves no code, data or exception from an earlier run on
        // this instance.
        response.code = 0;
        response.data = null;
        response.exception = null;
        try {
            HttpURLConnection conn = connect();
            response.code = conn.getResponseCode();
            // Error statuses carry their body on the error stream, since getInputStream throws for
            // them.
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // getErrorStream can return null, e.g. for an error with no body, so data becomes an
            // empty array rather than null.
            response.data = in == null ? new byte[0] : readAll(in);
        } catch (Exception e) {
            // Any failure, including a close from another thread, ends here; code keeps whatever
            // status was read before it.
            response.exception = e;
        } finally {
            // Runs on success and failure alike, so the connection never outlives execute.
            close();
        }
        // Only 200 counts; a 201 or 204 returns false even though data has been filled.
        return response.isSuccess();
    }

    public void close() {
        // Taken and cleared before disconnecting, so a second close finds null and does nothing.
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private boolean hasBytes() {
        for (Object value : request.params.values()) {
            if (value instanceof byte[]) {
                return true;
            }
        }
        return false;
    }

    private static String formEncode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, and String.valueOf turns a null value into
            // the text null, e.g. {q: "a b", n: null} gives q=a+b&n=null.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : request.params.entrySet()) {
            // Each part opens with the boundary line and a form-data header named after the key.
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            if (e.getValue() instanceof byte[]) {
                // A byte array becomes a file part, with the key reused as the filename and a
                // generic binary content type.
                head.append("; filename=\"").append(e.getKey()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write((byte[]) e.getValue());
            } else {
                // Any other value is written as text through its string form.
                head.append("\r\n\r\n").append(e.getValue());
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by two dashes closes the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Copies the stream into memory in 8 KB chunks until end of stream, then closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static class Request {
        private String url;
        /**
         * POST unless setMethod changes it.
         */
        private HttpMessageTask.HTTP_METHOD method = HttpMessageTask.HTTP_METHOD.POST;
        /**
         * Insertion order is kept, so params appear in the URL, form or multipart body in the
         * order they were put.
         */
        private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        /**
         * Milliseconds: 10 s to connect and 20 s between reads.
         */
        private int connectTimeout = 10000;
        private int readTimeout = 20000;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public HttpMessageTask.HTTP_METHOD getMethod() {
            return method;
        }

        public void setMethod(HttpMessageTask.HTTP_METHOD method) {
            this.method = method;
        }

        /**
         * Returns the live map, not a copy; callers add params through it.
         */
        public Map<String, Object> getParams() {
            return params;
        }

        public void setTimeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }
    }

    public static class Response {
        /**
         * 0 until a status is read, and it stays 0 when connecting failed.
         */
        private int code;
        private byte[] data;
        private Exception exception;

        public int getCode() {
            return code;
        }

        public byte[] getData() {
            return data;
        }

        public Exception getException() {
            return exception;
        }

        public boolean isSuccess() {
            return exception == null && code == 200;
        }
    }
}
