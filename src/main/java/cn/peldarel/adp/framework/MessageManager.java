package cn.peldarel.adp.framework;

import android.os.Handler;
import android.os.Looper;

import cn.peldarel.adp.framework.client.HostSwitcher;
import cn.peldarel.adp.framework.interceptor.HttpMessageInterceptor;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.NetMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.framework.task.MessageTask;
import cn.peldarel.adp.lib.network.http.HttpContext;
import cn.peldarel.adp.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Routes every message of the app. A task registered per command says how a message is answered:
 * an HttpMessageTask sends it over HTTP in the background after the rules (interceptors) of its
 * command, and builds the answer as its response class; a CustomMessageTask answers in process.
 * Answers go on the UI thread to every listener of their command, unless the message was removed
 * (removeMessage) before its answer came.
 */
public class MessageManager {
    private static MessageManager instance;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, MessageTask> tasks = new HashMap<Integer, MessageTask>();
    private final HashMap<Integer, List<HttpMessageInterceptor>> rules = new HashMap<Integer, List<HttpMessageInterceptor>>();
    private final HashMap<Integer, List<MessageListener<?>>> listeners = new HashMap<Integer, List<MessageListener<?>>>();
    /** Messages sent and not yet answered. */
    private final List<NetMessage<?>> pending = new ArrayList<NetMessage<?>>();
    private final Controller controller = new Controller();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MessageManager");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile HostSwitcher hostSwitcher;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public synchronized void registerTask(MessageTask task) {
        tasks.put(task.getCmd(), task);
    }

    public synchronized MessageTask findTask(int cmd) {
        return tasks.get(cmd);
    }

    /** Adds a rule applied to the HttpMessages of the interceptor's command, after those added before. */
    public synchronized void addMessageRule(HttpMessageInterceptor interceptor) {
        List<HttpMessageInterceptor> list = rules.get(interceptor.getCmd());
        if (list == null) {
            list = new ArrayList<HttpMessageInterceptor>();
            rules.put(interceptor.getCmd(), list);
        }
        list.add(interceptor);
    }

    public void setHostSwitcher(HostSwitcher hostSwitcher) {
        this.hostSwitcher = hostSwitcher;
    }

    public Controller getController() {
        return controller;
    }

    public void registerListener(MessageListener<?> listener) {
        registerListener(listener.getCmd(), listener);
    }

    /** Binds the listener to cmd too; one listener may be bound to several commands. */
    public synchronized void registerListener(int cmd, MessageListener<?> listener) {
        List<MessageListener<?>> list = listeners.get(cmd);
        if (list == null) {
            list = new ArrayList<MessageListener<?>>();
            listeners.put(cmd, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Unbinds the listener from every command. */
    public synchronized void unRegisterListener(MessageListener<?> listener) {
        for (List<MessageListener<?>> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** Unbinds every listener whose tag is {@code tag}. */
    public synchronized void unRegisterListener(int tag) {
        for (List<MessageListener<?>> list : listeners.values()) {
            for (Iterator<MessageListener<?>> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getTag() == tag) {
                    it.remove();
                }
            }
        }
    }

    /** Drops the messages tagged {@code tag} that are still waiting for their answer. */
    public synchronized void removeMessage(int tag) {
        for (Iterator<NetMessage<?>> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().getTag() == tag) {
                it.remove();
            }
        }
    }

    /** Drops the messages of {@code cmd} tagged {@code tag} that are still waiting for their answer. */
    public synchronized void removeMessage(int cmd, int tag) {
        for (Iterator<NetMessage<?>> it = pending.iterator(); it.hasNext(); ) {
            NetMessage<?> msg = it.next();
            if (msg.getCmd() == cmd && msg.getTag() == tag) {
                it.remove();
            }
        }
    }

    /** Sends the message through the task of its command; false when there is none. */
    public boolean sendMessage(NetMessage<?> msg) {
        if (msg == null) {
            return false;
        }
        MessageTask task = findTask(msg.getCmd());
        if (msg instanceof HttpMessage && task instanceof HttpMessageTask) {
            final HttpMessage<?> httpMessage = controller.prepareMessage((HttpMessage<?>) msg);
            if (httpMessage == null) {
                return false;
            }
            final HttpMessageTask httpTask = (HttpMessageTask) task;
            synchronized (this) {
                pending.add(httpMessage);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    answer(httpMessage, send(httpMessage, httpTask));
                }
            });
            return true;
        }
        if (msg instanceof CustomMessage && task instanceof CustomMessageTask) {
            final CustomMessage<?> customMessage = (CustomMessage<?>) msg;
            final CustomMessageTask customTask = (CustomMessageTask) task;
            if (customTask.getType() == CustomMessageTask.TASK_TYPE.SYNCHRONIZED) {
                CustomResponsedMessage<?> res = customTask.getRunnable().run(customMessage);
                if (res != null) {
                    res.setOrginalMessage(customMessage);
                    dispatchResponsedMessage(res);
                }
                return true;
            }
            synchronized (this) {
                pending.add(customMessage);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    answer(customMessage, customTask.getRunnable().run(customMessage));
                }
            });
            return true;
        }
        LogUtil.e("no task for message " + msg.getCmd());
        return false;
    }

    /** Hands the answer to the UI thread, where it goes out unless its message was removed meanwhile. */
    private void answer(final NetMessage<?> msg, final ResponsedMessage<?> res) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MessageManager.this) {
                    if (!pending.remove(msg)) {
                        return;
                    }
                }
                if (res != null) {
                    res.setOrginalMessage(msg);
                    dispatchResponsedMessage(res);
                }
            }
        });
    }

    /** Runs on a background thread: the HTTP exchange, then the decoding of the answer. */
    private HttpResponsedMessage send(HttpMessage<?> msg, HttpMessageTask task) {
        HttpResponsedMessage res;
        try {
            res = task.getResponsedClass() == null ? new HttpResponsedMessage(msg.getCmd())
                    : task.getResponsedClass().getConstructor(int.class).newInstance(msg.getCmd());
        } catch (Exception e) {
            throw new IllegalStateException("response class of " + msg.getCmd(), e);
        }
        res.setOrginalMessage(msg);
        HttpContext context = new HttpContext();
        HostSwitcher switcher = hostSwitcher;
        context.getRequest().setUrl(switcher == null ? task.getUrl() : switcher.switchHost(task.getUrl()));
        context.getRequest().setMethod(task.getMethod());
        context.getRequest().setTimeouts(task.getTimeOut().connectTimeout, task.getTimeOut().readTimeout);
        context.getRequest().getParams().putAll(msg.getParams());
        context.execute();
        if (switcher != null) {
            switcher.onResponse(context);
        }
        HttpContext.Response response = context.getResponse();
        if (!response.isSuccess()) {
            Exception e = response.getException();
            res.setError(-1);
            res.setErrorString(e != null ? String.valueOf(e.getMessage() != null ? e.getMessage() : e)
                    : "HTTP " + response.getCode());
            return res;
        }
        try {
            res.decodeInBackGround(msg.getCmd(), response.getData());
        } catch (Exception e) {
            if (res.hasError()) {
                return res; // the server's own error stands
            }
            res.setError(-2);
            res.setErrorString(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        }
        return res;
    }

    /** Hands the message to every listener of its command, now, on the calling thread. */
    public void dispatchResponsedMessage(ResponsedMessage<?> msg) {
        List<MessageListener<?>> list;
        synchronized (this) {
            List<MessageListener<?>> bound = listeners.get(msg.getCmd());
            if (bound == null) {
                return;
            }
            list = new ArrayList<MessageListener<?>>(bound);
        }
        for (MessageListener<?> listener : list) {
            listener.onMessage(msg);
        }
    }

    /** Hands the message to the listeners of its command on the UI thread. */
    public void dispatchResponsedMessageToUI(final ResponsedMessage<?> msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchResponsedMessage(msg);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchResponsedMessage(msg);
                }
            });
        }
    }

    /** Applies the rules of a message's command to it before it goes out. */
    public class Controller {
        public HttpMessage<?> prepareMessage(HttpMessage<?> msg) {
            List<HttpMessageInterceptor> list;
            synchronized (MessageManager.this) {
                List<HttpMessageInterceptor> bound = rules.get(msg.getCmd());
                list = bound == null ? new ArrayList<HttpMessageInterceptor>() : new ArrayList<HttpMessageInterceptor>(bound);
            }
            for (HttpMessageInterceptor interceptor : list) {
                if (msg == null) {
                    break;
                }
                msg = interceptor.process(msg);
            }
            return msg;
        }
    }
}
