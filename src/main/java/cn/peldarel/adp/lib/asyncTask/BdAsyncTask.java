/*
 * Runs doInBackground off the UI thread and posts the result back through a main-looper Handler.
 * The cancelled flag, checked before the work starts and again before delivery, decides between
 * onPostExecute and onCancelled. onPreExecute runs on the caller's thread inside execute, before
 * the work is queued.
 */
package cn.peldarel.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Work done in the background (doInBackground) whose result is handed to onPostExecute on the UI
 * thread, unless the task was cancelled. Tasks run one after another by default; an immediate
 * task runs at once beside the others, and a self-executing one on a thread of its own.
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BdAsyncTask");
            t.setDaemon(true);
            return t;
        }
    };
    /**
     * A single thread, so default tasks run strictly one after another in submission order.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(DAEMON);
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool(DAEMON);
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private int tag;
    private boolean immediatelyExecut;
    private boolean selfExecute;
    private volatile boolean cancelled;
    /**
     * Stays null for self-executing tasks, so cancel cannot stop their thread and only sets the
     * flag.
     */
    private volatile Future<?> future;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setImmediatelyExecut(boolean immediatelyExecut) {
        this.immediatelyExecut = immediatelyExecut;
    }

    public void setSelfExecute(boolean selfExecute) {
        this.selfExecute = selfExecute;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                // A task cancelled while still queued skips doInBackground, and then neither
                // onPostExecute nor onCancelled is called.
                if (cancelled) {
                    return;
                }
                final Result result = doInBackground(params);
                UI.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread: a cancel during doInBackground turns
                        // delivery into onCancelled, and the result is dropped.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        };
        if (selfExecute) {
            DAEMON.newThread(work).start();
        } else {
            // immediatelyExecut only matters when selfExecute is false.
            future = (immediatelyExecut ? PARALLEL : SERIAL).submit(work);
        }
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancels the task: onPostExecute will not be called. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Future<?> f = future;
        // With no future (self-executing, or not yet executed) this reports true; otherwise it
        // returns Future.cancel's answer, false when the work already finished.
        return f == null || f.cancel(mayInterruptIfRunning);
    }

    public void cancel() {
        cancel(true);
    }
}
