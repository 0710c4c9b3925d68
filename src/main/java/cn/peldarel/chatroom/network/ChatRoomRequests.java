/*
 * Static factories that build BBBaseHttpMessage requests for a one-to-one room session, each
 * passing a numeric command id to the constructor and attaching named parameters with addParam.
 * The methods only build and return the message, and sending it is left to the caller. Most of
 * these ids are registered in ChatRoomServerStatic, which binds each one to an endpoint path under
 * ApiConfig.baseUrl and to a response class, so an id here and its registration there must change
 * together. The keys sent are the strings passed to addParam, not the Java parameter names.
 */
package cn.peldarel.chatroom.network;

import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class ChatRoomRequests {
    /**
     * Command 1041002 is bound to z/call; unlike most requests here it sends both uId and yUId,
     * along with zId and type.
     */
    public static BBBaseHttpMessage createCall(String uId, String yUId, long zId, int type) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041002);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        message.addParam("yUId", yUId);
        message.addParam("type", type);
        return message;
    }

    public static BBBaseHttpMessage createCancel(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041003);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }

    public static BBBaseHttpMessage createAccept(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041001);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }

    public static BBBaseHttpMessage createException(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041004);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }

    /**
     * Sends lastMId as given alongside zId and uId; command 1041005 is bound to z/msg, and its
     * reply is parsed as ChatRoomMsgResponseMessage.
     */
    public static BBBaseHttpMessage createMessage(String uId, long zId,long lastMId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041005);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        message.addParam("lastMId", lastMId);
        return message;
    }

    public static BBBaseHttpMessage createOver(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041006);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }
    /**
     * Takes no zId, only uId, yUId and type; command 1041007 is bound to z/ready, which has its
     * own ChatRoomReadyResponseMessage reply.
     */
    public static BBBaseHttpMessage createReady(String uId, String yUId ,int type) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041007);
        message.addParam("yUId", yUId);
        message.addParam("uId", uId);
        message.addParam("type", type);
        return message;
    }

    public static BBBaseHttpMessage createReject(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041008);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }

    public static BBBaseHttpMessage createSendGift(String uId, long zId, int giftId, int count, int
            combo) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041009);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        // localMId is the wall-clock time in milliseconds when the message is built, not when it
        // is sent.
        message.addParam("localMId", System.currentTimeMillis());
        message.addParam("giftId", giftId);
        // The count and combo arguments go out under the keys giftNum and comboId.
        message.addParam("giftNum", count);
        message.addParam("comboId", combo);
        return message;
    }


    public static BBBaseHttpMessage createWait(String uId, long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041010);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        return message;
    }

    public static BBBaseHttpMessage createSyncStatus(String uId, int online) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1001007);
        message.addParam("online", online);
        message.addParam("uId", uId);
        // deviceId is read from the DeviceIdManager singleton each time this factory runs.
        message.addParam("deviceId", DeviceIdManager.getInstance().getDeviceId());
        return message;
    }

    public static BBBaseHttpMessage createTruth(String uId,long zId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041015);
        message.addParam("zId", zId);
        message.addParam("uId", uId);
        // Stamps localMId from the clock at build time, the same way createSendGift does.
        message.addParam("localMId", System.currentTimeMillis());
        return message;
    }

    public static BBBaseHttpMessage createRelation(String uId,String yUId) {
        // Shares command 1040007 with createRelationWithSource, which adds a zId and a source.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1040007);
        message.addParam("uId", uId);
        message.addParam("yUId", yUId);
        return message;
    }

    public static BBBaseHttpMessage createRelationWithSource(String uId,String yUId, long zId, int
            source) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1040007);
        message.addParam("uId", uId);
        message.addParam("yUId", yUId);
        message.addParam("zId", zId);
        // source is sent under the key from.
        message.addParam("from", source);
        return message;
    }

    public static BBBaseHttpMessage createRelationQuery(String uId,String yUId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1040012);
        message.addParam("uId", uId);
        message.addParam("yUId", yUId);
        return message;
    }
    public static BBBaseHttpMessage createDialStart(String uId,long zId ){
        BBBaseHttpMessage message = new BBBaseHttpMessage(1041016);
        message.addParam("uId", uId);
        message.addParam("zId", zId);
        return message;
    }
}
