package cn.peldarel.baobaoplayer.record;

import android.util.Log;

/**
 * 视频/音频的PTS（PresentationTimeUs）生成统一类
 */
public class TimeStampGenerator {

    /**
     * Single shared instance, created when the class loads.
     */
    public static TimeStampGenerator getInstance() {
        return instance;
    }

    private TimeStampGenerator() {
        // do nothing.
    }

    public void prepare() {
        // do nothing.
    }

    /**
     * restart timing from now with no offset
     */
    public void reset() {
        baseNanos = System.nanoTime();
        offsetNanos = 0;
        maxElapsedNanos = 0;
        firstCall = true;
    }

    /**
     * Restarts the clock but continues after the largest time already handed out, plus a fixed
     * gap, so timestamps keep rising. If none were handed out, the offset stays 0 and the next
     * timestamp is 0.
     */
    public synchronized void resync() {
        baseNanos = System.nanoTime();
        offsetNanos = maxElapsedNanos > 0 ? maxElapsedNanos + 89694000L : maxElapsedNanos;
        if (maxElapsedNanos == 0)
            firstCall = true;
        Log.i("TimeStampGenerator offset=", "" + offsetNanos);
    }

    public void release() {
        // do nothing.
    }


    private volatile long baseNanos = 0;
    private volatile long offsetNanos = 0;
    private volatile long maxElapsedNanos = 0;

    /**
     * get elapsed time as microseconds
     *
     * @return presentationTimeUs
     */
    public synchronized long getElapsedMicros() {
        // Example: base 1,000,000,000 ns, now 1,500,000,000 ns and offset 0 give 500,000,000 ns,
        // returned as 500,000 µs.
        long elapse = System.nanoTime() - baseNanos + offsetNanos;
        maxElapsedNanos = Math.max(maxElapsedNanos, elapse);
        return elapse / 1000;
    }

    public long getMaxElapsed() {
        return maxElapsedNanos;
    }


    public boolean firstCall = true;

    /**
     * get elapsed time as nano seconds; the first call after a reset returns 0
     *
     * @return timestamp in nano seconds
     */
    public synchronized long nextTimestamp() {
        long resultNanos = System.nanoTime() - baseNanos + offsetNanos;
        maxElapsedNanos = Math.max(maxElapsedNanos, resultNanos);
        // The real elapsed time is still recorded in maxElapsedNanos above, so a later resync
        // continues from it.
        if (firstCall) {
            resultNanos = 0;
            firstCall = false;
        }
        return resultNanos;
    }

    private static TimeStampGenerator instance = new TimeStampGenerator();
}
