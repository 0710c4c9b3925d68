/*
 * Carries an in-process answer's data object, set either at construction or through
 * decodeInBackGround.
 */
package cn.peldarel.adp.framework.message;

/** An in-process answer carrying a data object. */
public class CustomResponsedMessage<T> extends ResponsedMessage<T> {
    private T data;

    public CustomResponsedMessage(int cmd) {
        super(cmd);
    }

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd);
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The cast is unchecked, so data of the wrong type fails only where getData's result is used.
     */
    @SuppressWarnings("unchecked")
    public void decodeInBackGround(int cmd, Object data) throws Exception {
        this.data = (T) data;
    }
}
