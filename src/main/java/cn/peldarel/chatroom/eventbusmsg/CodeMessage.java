/*
 * Carries an integer code and an arbitrary payload object, both set only in the constructor; only
 * the code has a getter.
 */
package cn.peldarel.chatroom.eventbusmsg;

public class CodeMessage {
    public CodeMessage(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    private int code = 0;
    private Object payload = null;

    public int getCode() {
        return code;
    }


}
