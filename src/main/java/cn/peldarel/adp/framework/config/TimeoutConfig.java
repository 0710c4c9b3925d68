/*
 * Immutable: all three values are final and set once in the constructor.
 */
package cn.peldarel.adp.framework.config;

/** Timeouts of an HTTP task, in milliseconds. */
public class TimeoutConfig {
    public final int connectTimeout;
    public final int readTimeout;
    /**
     * MessageManager.send passes only the connect and read timeouts to the request.
     */
    public final int totalTimeout;

    public TimeoutConfig(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
