/*
 * Builds block and report requests for one user id; both go through createMessage, which puts the
 * id under yUId, and their message ids match tasks that AntiServerStatic registers.
 */
package cn.peldarel.sweetcone.anti;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class AntiRequestFactory {
    /**
     * 生成拉黑的网络请求
     */
    public static BBBaseHttpMessage createBlackMessage(
            String uid ) {
        return createMessage( 1041011, uid);
    }

    /**
     * 生成举报的网络请求
     */
    public static BBBaseHttpMessage createReportMessage(
            String uid ) {
        return createMessage( 1041012, uid);
    }

    private static BBBaseHttpMessage createMessage(int messageId,
            String uid) {

        BBBaseHttpMessage message = new BBBaseHttpMessage( messageId );
        message.addParam( "yUId", uid );
        return message;
    }
}
