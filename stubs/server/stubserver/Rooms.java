/*
 * Part of the server's stand-in (stubs/server), not the real service: video-call rooms and the
 * status poll. Room status: 1 ringing (z/ready), 2 talking (z/accept), 3 cancelled, 4 rejected,
 * 5 hung up (or out of coins), 6 not answered in time, 7 broken (z/exception); type 4 marks a call
 * whose paying callee lacks the coins for a minute. The party without hosting pays the host's
 * price per started minute while talking; gifts (z/sgift, room message mType 2) and the dial game
 * cost the sender coins. Rings and charges advance when either side polls (z/wait, z/msg,
 * sync/status).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.Store.Msg;
import stubserver.Store.Room;
import stubserver.Store.RoomMsg;
import stubserver.Store.User;

final class Rooms {
    private Rooms() {
    }

    static void register(Map<String, Handler> r) {
        r.put("sync/status", Rooms::status);
        r.put("sync/gift", q -> {
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonElement e : q.st.seed.getAsJsonArray("gifts")) {
                JsonObject g = e.getAsJsonObject();
                gifts.add(J.o("giftId", g.get("giftId"), "name", g.get("name"), "canCombo", g.get("canCombo"),
                        "price", g.get("price"), "picUrl", g.get("picUrl")));
            }
            return J.o("giftList", J.o("giftNum", gifts.size(), "gift", gifts));
        });
        r.put("z/ready", Rooms::ready);
        r.put("z/call", q -> info(q, room(q), q.l("lastMId")));
        r.put("z/accept", q -> {
            // both sides accept once they see the other's video: the first one connects the room
            Room rm = room(q);
            if (rm.status != 1 && rm.status != 2) {
                throw new ApiError(1602, "通话已结束");
            }
            if (rm.status == 1) {
                rm.status = 2;
                rm.connected = Store.now();
            }
            tick(q.st, rm);
            return info(q, rm, q.l("lastMId"));
        });
        r.put("z/cancel", q -> end(q, 1, 3));
        r.put("z/reject", q -> end(q, 1, 4));
        r.put("z/exception", q -> {
            Room rm = room(q);
            return end(q, rm.status == 1 ? 1 : 2, 7);
        });
        r.put("z/over", q -> {
            Room rm = room(q);
            return rm.status == 1 ? end(q, 1, q.me().uId.equals(rm.caller) ? 3 : 4) : end(q, 2, 5);
        });
        r.put("z/wait", q -> {
            Room rm = room(q);
            rm.waits++;
            return info(q, rm, q.l("lastMId"));
        });
        r.put("z/msg", q -> info(q, room(q), q.l("lastMId")));
        r.put("z/sgift", Rooms::sendGift);
        r.put("z/truth", q -> {
            Room rm = room(q);
            if (rm.status != 2) {
                return J.o("succ", 0, "reason", "通话接通后才能使用");
            }
            JsonArray truths = q.st.seed.getAsJsonArray("truths");
            int asked = 0;
            for (RoomMsg m : rm.msgs) {
                asked += m.mType == 8 ? 1 : 0;
            }
            post(q.st, rm, q.me().uId, null, 8, truths.get(asked % truths.size()).getAsString());
            return J.o("succ", 1, "reason", "");
        });
        r.put("zg/dialstart", q -> {
            Room rm = live(q);
            User me = q.me();
            int price = J.i(q.st.seed.getAsJsonObject("sysInit").getAsJsonObject("appConfig"), "dialPrice", 0);
            pay(q.st, me, other(q.st, rm, me), price, "游戏");
            rm.gameGain += price;
            JsonArray dial = q.st.seed.getAsJsonArray("dial");
            RoomMsg m = post(q.st, rm, me.uId, null, 9, "");
            m.dialResult = q.st.random.nextInt(dial.size());
            m.gameId = (int) q.st.nextId();
            m.content = dial.get(m.dialResult).getAsString();
            return J.o("gameId", m.gameId, "dialResult", m.dialResult);
        });
    }

    private static JsonObject status(Req q) {
        Store st = q.st;
        User me = q.me();
        if (q.p.containsKey("online")) {
            me.online = q.i("online") == 0 ? 1 : 0; // the app sends 0 for online
        }
        Room ring = null;
        for (Room rm : st.rooms.values()) {
            tick(st, rm);
            if (rm.status == 1 && me.uId.equals(rm.callee)) {
                ring = rm;
            }
        }
        List<JsonObject> chats = new ArrayList<>();
        int unread = 0, missed = 0;
        long lastMId = 0;
        for (User peer : st.users.values()) {
            List<JsonObject> news = new ArrayList<>();
            for (Msg m : st.msgs) {
                if (m.to.equals(me.uId) && m.from.equals(peer.uId) && !m.read && Social.visible(m, me, peer)) {
                    news.add(Social.msg(st, m, me));
                }
            }
            if (!news.isEmpty() && !st.blocked(me, peer)) {
                chats.add(J.o("yuser", st.user(peer, me), "chatMsg", news));
                unread += news.size();
            }
        }
        for (Msg m : st.msgs) {
            lastMId = m.to.equals(me.uId) ? m.mId : lastMId;
        }
        for (Room rm : st.rooms.values()) {
            missed += me.uId.equals(rm.callee) && rm.connected == 0 && rm.status > 2 && rm.created > me.recordsSeen ? 1 : 0;
        }
        String device = q.s("deviceId");
        boolean invalid = !device.isEmpty() && me.deviceId != null && !me.deviceId.isEmpty() && !device.equals(me.deviceId);
        return J.o("user", st.user(me, me), "room", ring == null ? null : roomInfo(st, ring, me),
                "agrCallParam", ring == null ? null : agr(ring, me), "msgNewNum", unread,
                "chatList", J.o("chatNum", chats.size(), "chat", chats), "bolNewMsg", unread > 0 ? 1 : 0,
                "invalid", invalid ? 1 : 0, "missedZNum", missed, "lastMId", lastMId);
    }

    private static JsonObject ready(Req q) {
        Store st = q.st;
        User me = q.me(), callee = q.other("yUId");
        if (me == callee) {
            throw new ApiError(1500, "不能呼叫自己");
        }
        if (st.blocked(me, callee)) {
            throw new ApiError(1501, "对方暂时无法接通");
        }
        if (callee.isHost == 1 && callee.online == 0) {
            throw new ApiError(1502, "对方不在线");
        }
        for (Room rm : st.rooms.values()) {
            tick(st, rm);
            if (rm.status == 1 && me.uId.equals(rm.caller)) {
                rm.status = 3;
                rm.ended = Store.now();
            }
        }
        if (st.activeRoom(me) != null) {
            throw new ApiError(1503, "你正在通话中");
        }
        if (st.activeRoom(callee) != null) {
            throw new ApiError(1504, "对方正在通话中");
        }
        Room rm = new Room();
        if (callee.isHost == 1 && me.isHost == 0) {
            rm.payer = me.uId;
            rm.payee = callee.uId;
        } else if (me.isHost == 1 && callee.isHost == 0) {
            rm.payer = callee.uId;
            rm.payee = me.uId;
        }
        rm.price = rm.payee == null ? 0 : st.users.get(rm.payee).price;
        if (me.uId.equals(rm.payer) && me.coins < rm.price) {
            throw new ApiError(1505, "金币不足，请充值后再呼叫");
        }
        rm.zId = st.nextId();
        rm.caller = me.uId;
        rm.callee = callee.uId;
        rm.type = callee.uId.equals(rm.payer) && callee.coins < rm.price ? 4 : q.i("type");
        rm.status = 1;
        rm.created = Store.now();
        st.rooms.put(rm.zId, rm);
        if (rm.type == 2) {
            callee.grab = false;
        }
        return J.o("zId", rm.zId, "agrCallParam", agr(rm, me));
    }

    /** The caller's room by zId, after its clock has advanced. */
    private static Room room(Req q) {
        Room rm = q.st.rooms.get(q.l("zId"));
        if (rm == null || !Store.between(rm, q.me(), null)) {
            throw new ApiError(1601, "房间不存在");
        }
        tick(q.st, rm);
        return rm;
    }

    private static Room live(Req q) {
        Room rm = room(q);
        if (rm.status != 2) {
            throw new ApiError(1603, "通话接通后才能使用");
        }
        return rm;
    }

    private static JsonObject end(Req q, int from, int to) {
        Room rm = room(q);
        if (rm.status == from) {
            rm.status = to;
            rm.ended = Store.now();
        }
        return info(q, rm, q.l("lastMId"));
    }

    private static User other(Store st, Room rm, User me) {
        return st.users.get(me.uId.equals(rm.caller) ? rm.callee : rm.caller);
    }

    private static void pay(Store st, User from, User to, int cost, String type) {
        if (from.coins < cost) {
            throw new ApiError(1404, "金币不足，请充值");
        }
        st.spend(from, cost);
        st.gain(to, cost, type);
    }

    private static RoomMsg post(Store st, Room rm, String from, String to, int type, String content) {
        RoomMsg m = new RoomMsg();
        m.mId = st.nextId();
        m.from = from;
        m.to = to;
        m.mType = type;
        m.content = content;
        rm.msgs.add(m);
        return m;
    }

    /** Ends rings that timed out and charges talk time by the started minute. */
    static void tick(Store st, Room rm) {
        long now = Store.now();
        if (rm.status == 1 && now - rm.created > st.rule("ringTimeoutSec") * 1000L) {
            rm.status = 6;
            rm.ended = now;
        }
        if (rm.status != 2 || rm.payer == null) {
            return;
        }
        User payer = st.users.get(rm.payer), payee = st.users.get(rm.payee);
        int due = (int) ((now - rm.connected) / 60000) + 1;
        while (rm.charged < due) {
            if (payer.coins < rm.price) {
                post(st, rm, null, payer.uId, 5, "金币不足，通话已结束，请充值");
                rm.status = 5;
                rm.ended = now;
                return;
            }
            st.spend(payer, rm.price);
            st.gain(payee, rm.price, "通话");
            rm.liveGain += rm.price;
            rm.charged++;
        }
        if (!rm.warned && payer.coins < rm.price) {
            rm.warned = true;
            post(st, rm, null, payer.uId, 4, "金币余额不足一分钟，请及时充值");
        }
    }

    private static JsonObject sendGift(Req q) {
        Store st = q.st;
        Room rm = live(q);
        User me = q.me(), to = other(st, rm, me);
        JsonObject gift = null;
        for (JsonElement e : st.seed.getAsJsonArray("gifts")) {
            gift = J.i(e.getAsJsonObject(), "giftId", 0) == q.i("giftId") ? e.getAsJsonObject() : gift;
        }
        if (gift == null) {
            throw new ApiError(1604, "礼物不存在");
        }
        int num = Math.max(1, q.i("giftNum")), cost = J.i(gift, "price", 0) * num;
        pay(st, me, to, cost, "礼物");
        rm.giftGain += cost;
        rm.gifts.merge(q.i("giftId"), num, Integer::sum);
        Store.Donation d = new Store.Donation();
        d.from = me.uId;
        d.to = to.uId;
        d.amount = cost;
        d.time = Store.now();
        st.donations.add(d);
        int combo = 1;
        for (int i = rm.msgs.size() - 1; i >= 0; i--) {
            RoomMsg o = rm.msgs.get(i);
            if (o.mType != 2 || !me.uId.equals(o.from) || o.giftId != q.i("giftId")) {
                break;
            }
            combo++;
        }
        RoomMsg m = post(st, rm, me.uId, null, 2, me.nickName + " 送出 " + num + " 个" + J.s(gift, "name", ""));
        m.giftId = q.i("giftId");
        m.giftNum = num;
        m.comboId = combo;
        return info(q, rm, q.l("lastMId"));
    }

    static JsonObject agr(Room rm, User viewer) {
        return J.o("zId", rm.zId, "agrUId", viewer.coneId, "agrRecKey", "rec-" + rm.zId + "-" + viewer.coneId,
                "agrCnlKey", "cnl-" + rm.zId);
    }

    static JsonObject roomInfo(Store st, Room rm, User viewer) {
        User host = st.users.get(rm.payee != null ? rm.payee : rm.callee);
        String video = host.applyVideo != null && st.fileName(host.applyVideo) != null ? host.applyVideo : "";
        return J.o("zId", rm.zId, "isHost", viewer.isHost, "isInit", viewer.uId.equals(rm.caller) ? 1 : 0,
                "status", rm.status, "liveNum", Store.talkSeconds(rm), "waitNum", rm.waits, "liveTtNum", Store.talkSeconds(rm),
                "liveWxNum", 0, "liveGainNum", rm.liveGain, "gameGainNum", rm.gameGain, "giftGainNum", rm.giftGain,
                "videoUrl", video, "isPay", viewer.uId.equals(rm.payer) ? 1 : 0, "type", rm.type);
    }

    /** ChatRoomInfo as the requester sees it, with the room's messages after lastMId. */
    private static JsonObject info(Req q, Room rm, long lastMId) {
        Store st = q.st;
        User me = q.me();
        List<JsonObject> msgs = new ArrayList<>(), counts = new ArrayList<>();
        long last = lastMId;
        for (RoomMsg m : rm.msgs) {
            if (m.mId > lastMId && (m.to == null || m.to.equals(me.uId))) {
                User from = m.from == null ? null : st.users.get(m.from);
                msgs.add(J.o("isSelf", me.uId.equals(m.from) ? 1 : 0, "mId", m.mId, "mType", m.mType, "content", m.content,
                        "giftId", m.giftId, "giftNum", m.giftNum, "comboId", m.comboId,
                        "user", from == null ? null : st.user(from, me), "gameId", m.gameId, "dialResult", m.dialResult));
                last = Math.max(last, m.mId);
            }
        }
        int giftNum = 0;
        for (Map.Entry<Integer, Integer> e : rm.gifts.entrySet()) {
            counts.add(J.o("giftId", e.getKey(), "count", e.getValue()));
            giftNum += e.getValue();
        }
        return J.o("lastMId", last, "room", roomInfo(st, rm, me), "user", st.user(me, me), "yuser", st.user(other(st, rm, me), me),
                "giftCntList", J.o("giftNum", giftNum, "giftCnt", counts), "msgList", J.o("msgNum", msgs.size(), "msg", msgs));
    }
}
