/*
 * Listener told of an action with its request id and data, answering a boolean.
 */
package cn.peldarel.adk.post;

public interface Callback {

    public boolean onResult(int action, String reqId, Object actionData);
}
