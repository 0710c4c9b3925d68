/*
 * Base of every answer: its command, an error code with its text, and the message it answers;
 * MessageManager sets the original message before dispatch.
 */
package cn.peldarel.adp.framework.message;

/**
 * An answer handed to the listeners of its command. error 0 means success.
 */
public abstract class ResponsedMessage<T> {
    private final int cmd;
    /**
     * Starts at 0; MessageManager sets -1 for a failed HTTP exchange and -2 for a body that could
     * not be decoded.
     */
    private int error;
    private String errorString;
    private NetMessage<?> orginalMessage;

    public ResponsedMessage(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public boolean hasError() {
        return error != 0;
    }

    public NetMessage<?> getOrginalMessage() {
        return orginalMessage;
    }

    public void setOrginalMessage(NetMessage<?> orginalMessage) {
        this.orginalMessage = orginalMessage;
    }
}
