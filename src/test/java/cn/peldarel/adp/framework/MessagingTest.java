/*
 * Runs MessageManager against a local HTTP server on a free port, reached through the JVM http
 * proxy settings so that any host in a task URL lands there. The server records each request's
 * method, path, content type and body, waits on the release latch, then replies with the current
 * answer text. Each test registers a task with its command id, URL and response class, plus the
 * shared listener. It then sends a message and checks both what the server got and what the
 * listener got. @After stops the server, clears the proxy and unregisters the listener.
 */
package cn.peldarel.adp.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.RemoveUidInterceptor;
import cn.peldarel.adk.post.message.UploadPicReqMessage;
import cn.peldarel.adp.framework.interceptor.HttpMessageInterceptor;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.chatroom.network.message.ChatRoomReadyResponseMessage;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apphost.Host;

/** Messages through MessageManager to a local HTTP server reached by the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingTest {
    private final MessageManager manager = MessageManager.getInstance();
    /**
     * Written by the server's thread and read by the test, hence the copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<ResponsedMessage<?>> answers = new CopyOnWriteArrayList<ResponsedMessage<?>>();
    /**
     * Records every answer and checks that it arrives on the main thread.
     */
    private final MessageListener<?> listener = new MessageListener<Object>(0) {
        @Override
        public void onMessage(ResponsedMessage<?> msg) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(msg);
        }
    };
    /**
     * Read by the server thread at reply time, so a test may change it before sending. The default
     * decodes to zId 42 at both levels.
     */
    private volatile String answer = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"zId\":42,\"agrCallParam\":{\"zId\":42}}}";
    /**
     * A count of 0 lets the server reply at once; a test sets it to 1 to hold the reply until it
     * counts down.
     */
    private volatile CountDownLatch release = new CountDownLatch(0);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the body to its end before replying.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            // Through a proxy the request URI is absolute, so only its path is kept, such as
            // /z/ready.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
            try {
                // Waits at most 10 s; after that the reply goes out anyway.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] out = answer.getBytes("UTF-8");
            // The exact length is sent, so the client reads the whole answer.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // Plain HTTP connections in this JVM now go to the local server, whatever host the URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        manager.unRegisterListener(listener);
    }

    private void register(int cmd, String url, Class<? extends JsonHttpResponsedMessage> cls) {
        HttpMessageTask task = new HttpMessageTask(cmd, url);
        task.setResponsedClass(cls);
        manager.registerTask(task);
        manager.registerListener(cmd, listener);
    }

    /** Waits until something was posted to the UI thread, then runs it. */
    public static void runNextPosted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                fail("nothing was posted");
            }
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answerIsDecodedAndHandedToListenerOnUiThreadAfterRulesInOrder() throws Exception {
        register(1041007, "http://api.app.example/z/ready", ChatRoomReadyResponseMessage.class);
        // Added before the rule that puts uId back, so the expected body has uId=late and no early
        // value.
        manager.addMessageRule(new RemoveUidInterceptor(1041007));
        manager.addMessageRule(new HttpMessageInterceptor(1041007) {
            @Override
            public HttpMessage process(HttpMessage msg) {
                msg.addParam("uId", "late");
                return msg;
            }
        });
        BBBaseHttpMessage<Object> msg = new BBBaseHttpMessage<Object>(1041007);
        msg.addParam("uId", "early");
        msg.addParam("yUId", 7);

        assertTrue(manager.sendMessage(msg));
        // Waits until the listener has an answer.
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));

        // A form-encoded POST: yUId keeps its place, and uId, added last by the rule, comes after
        // it.
        assertEquals("POST /z/ready application/x-www-form-urlencoded; charset=UTF-8\nyUId=7&uId=late", requests.get(0));
        ChatRoomReadyResponseMessage res = (ChatRoomReadyResponseMessage) answers.get(0);
        assertFalse(res.hasError());
        assertEquals(42, res.getzId());
        assertEquals(42, res.getAgrCallParam().zId);
        // The answer points back to the message that was sent.
        assertSame(msg, res.getOrginalMessage());
    }

    @Test
    public void bytesGoOutAsMultipart() throws Exception {
        answer = "{\"errno\":0,\"errmsg\":\"\"}";
        register(1007004, "http://media.app.example/s/uppic", JsonHttpResponsedMessage.class);
        UploadPicReqMessage msg = new UploadPicReqMessage(1007004);
        // A byte array parameter turns the request into multipart.
        msg.addParam("picFile", "PICTURE".getBytes("UTF-8"));
        msg.addParam("type", 2);

        manager.sendMessage(msg);
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));

        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /s/uppic multipart/form-data; boundary="));
        // Bytes go out as a file part named after the parameter, with the octet-stream type.
        assertTrue(request, request.contains("name=\"picFile\"; filename=\"picFile\"\r\nContent-Type: application/octet-stream\r\n\r\nPICTURE\r\n"));
        // Other values become plain form fields.
        assertTrue(request, request.contains("name=\"type\"\r\n\r\n2\r\n"));
        assertFalse(answers.get(0).hasError());
    }

    @Test
    public void serverAndNetworkErrorsReachListener() throws Exception {
        // errno and errmsg become the answer's error code and error text.
        answer = "{\"errno\":1003,\"errmsg\":\"bad code\",\"data\":{}}";
        register(1041007, "http://api.app.example/z/ready", ChatRoomReadyResponseMessage.class);
        manager.sendMessage(new BBBaseHttpMessage<Object>(1041007));
        assertTrue(Host.waitFor(() -> answers.size() == 1));
        assertEquals(1003, answers.get(0).getError());
        assertEquals("bad code", answers.get(0).getErrorString());

        // With the server stopped, the proxy port refuses connections, so the second send fails at
        // the network level.
        server.stop(0);
        manager.sendMessage(new BBBaseHttpMessage<Object>(1041007));
        assertTrue(Host.waitFor(() -> answers.size() == 2));
        // A network failure reports a negative code with a non-empty message.
        assertTrue(answers.get(1).getError() < 0);
        assertTrue(answers.get(1).getErrorString().length() > 0);
    }

    @Test
    public void removedMessageGetsNoAnswer() throws Exception {
        register(1040014, "http://api.app.example/p/click", JsonHttpResponsedMessage.class);
        // Holds the server's reply, so the message is still in flight when it is removed.
        release = new CountDownLatch(1);
        BBBaseHttpMessage<Object> msg = new BBBaseHttpMessage<Object>(1040014);
        msg.setTag(5);
        manager.sendMessage(msg);
        // Removed by command id and tag while the request waits on the server.
        manager.removeMessage(1040014, 5);
        release.countDown();

        // Runs whatever the reply posted to the main thread, after which no answer may have
        // reached the listener.
        runNextPosted();
        assertEquals(1, requests.size());
        // The request reached the server once, but its answer was dropped.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void customTasksAnswerInPlaceOrInBackground() throws Exception {
        // A synchronous task builds its answer inside sendMessage.
        manager.registerTask(new CustomMessageTask(2020002, input -> new CustomResponsedMessage<Object>(2020002, "now")));
        CustomMessageTask later = new CustomMessageTask(2020003, input -> new CustomResponsedMessage<Object>(2020003, input.getData()));
        // The asynchronous task answers after sendMessage has returned.
        later.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        manager.registerTask(later);
        manager.registerListener(2020002, listener);
        manager.registerListener(2020003, listener);

        manager.sendMessage(new CustomMessage<Object>(2020002));
        // No wait is needed, because the synchronous answer is already in the list.
        assertEquals("now", ((CustomResponsedMessage<?>) answers.get(0)).getData());

        CustomMessage<String> msg = new CustomMessage<String>(2020003, "later");
        manager.sendMessage(msg);
        // The asynchronous answer has not yet arrived when sendMessage returns.
        assertEquals(1, answers.size());
        assertTrue(Host.waitFor(() -> answers.size() == 2));
        assertEquals("later", ((CustomResponsedMessage<?>) answers.get(1)).getData());
        // The answer also points back to the message that was sent.
        assertSame(msg, answers.get(1).getOrginalMessage());
    }
}
