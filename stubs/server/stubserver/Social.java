/*
 * Part of the server's stand-in (stubs/server), not the real service: people and messages —
 * anchor lists and search, profiles, follows, blocks and reports, grab list, call records, gift
 * rankings, and the private chats (im/*) with their prices and free conversations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.Store.Msg;
import stubserver.Store.Room;
import stubserver.Store.User;

final class Social {
    private Social() {
    }

    static void register(Map<String, Handler> r) {
        r.put("f/list", q -> anchors(q, null));
        r.put("f/city", q -> anchors(q, q.me().position));
        r.put("f/follow", q -> {
            User me = q.me();
            List<User> list = new ArrayList<>();
            for (User u : q.st.users.values()) {
                if (me.follows.contains(u.uId) && !q.st.blocked(me, u)) {
                    list.add(u);
                }
            }
            return userList(q, sorted(q.st, list));
        });
        r.put("f/search", q -> {
            User me = q.st.users.get(q.s("uId"));
            List<JsonObject> found = new ArrayList<>();
            for (User u : q.st.users.values()) {
                if (u.coneId == q.i("coneId") && (me == null || !q.st.blocked(me, u))) {
                    found.add(q.st.user(u, me));
                }
            }
            return q.st.page(found, q.i("offset"), "userList", "userNum");
        });
        r.put("p/info", q -> J.o("user", q.st.user(q.other("yUId"), q.st.users.get(q.s("uId")))));
        r.put("p/wxinfo", q -> J.o("user", q.st.user(q.other("yUId"), q.me())));
        r.put("p/click", q -> {
            q.other("yUId").clicks++;
            return new JsonObject();
        });
        r.put("p/giftdonate", q -> J.o("userList", q.st.page(donors(q, q.other("yUId")), q.i("offset"), "userList", "userNum")));
        r.put("p/donatelist", q -> {
            List<JsonObject> all = donors(q, q.other("yUId"));
            List<JsonObject> top = all.subList(0, Math.min(all.size(), q.i("rankFront") > 0 ? q.i("rankFront") : all.size()));
            return J.o("userList", J.o("userList", top, "hasMore", 0, "pageKey", "", "pageValue", "", "userNum", top.size()));
        });
        r.put("app/grabjoin", q -> {
            User me = q.me();
            if (me.isHost == 1) {
                throw new ApiError(1201, "主播不能排队等待来电");
            }
            me.grab = true;
            return new JsonObject();
        });
        r.put("app/grablist", q -> userList(q, grabList(q.st, q.me())));
        r.put("fl/add", q -> {
            User me = q.me(), u = q.other("yUId");
            if (me == u || q.st.blocked(me, u)) {
                throw new ApiError(1202, "无法关注");
            }
            me.follows.add(u.uId);
            return new JsonObject();
        });
        r.put("fl/del", q -> {
            q.me().follows.remove(q.other("yUId").uId);
            return new JsonObject();
        });
        r.put("anti/black", q -> {
            User me = q.me(), u = q.other("yUId");
            me.blocks.add(u.uId);
            me.follows.remove(u.uId);
            return new JsonObject();
        });
        r.put("anti/report", q -> {
            q.st.reports.add(q.me().uId + ">" + q.other("yUId").uId);
            return new JsonObject();
        });
        r.put("u/follow", q -> {
            User me = q.me();
            List<User> list = new ArrayList<>();
            for (User u : q.st.users.values()) {
                if (me.follows.contains(u.uId)) {
                    list.add(u);
                }
            }
            return userList(q, list);
        });
        r.put("u/fans", q -> {
            User me = q.me();
            List<User> list = new ArrayList<>();
            for (User u : q.st.users.values()) {
                if (u.follows.contains(me.uId)) {
                    list.add(u);
                }
            }
            return userList(q, list);
        });
        r.put("u/record", q -> {
            User me = q.me();
            Map<String, User> peers = new LinkedHashMap<>();
            List<Room> rooms = new ArrayList<>(q.st.rooms.values());
            rooms.sort(Comparator.comparingLong((Room x) -> x.created).reversed());
            for (Room rm : rooms) {
                if (Store.between(rm, me, null) && !me.hiddenRecords.contains(rm.zId)) {
                    User peer = q.st.users.get(me.uId.equals(rm.caller) ? rm.callee : rm.caller);
                    peers.putIfAbsent(peer.uId, peer);
                }
            }
            me.recordsSeen = Store.now();
            return userList(q, new ArrayList<>(peers.values()));
        });
        r.put("u/delrecord", q -> {
            User me = q.me();
            Room rm = q.st.rooms.get(q.l("zId"));
            if (rm == null || !Store.between(rm, me, null)) {
                throw new ApiError(1203, "记录不存在");
            }
            User peer = q.st.users.get(me.uId.equals(rm.caller) ? rm.callee : rm.caller);
            for (Room x : q.st.rooms.values()) {
                if (Store.between(x, me, peer) && x.created <= rm.created) {
                    me.hiddenRecords.add(x.zId);
                }
            }
            return new JsonObject();
        });
        r.put("im/chatlist", Social::chatList);
        r.put("im/chatmsglist", q -> {
            User me = q.me(), peer = q.other("yUId");
            List<Msg> list = new ArrayList<>();
            for (Msg m : q.st.msgs) {
                if (visible(m, me, peer) && m.mId > q.l("lastCMId")) {
                    list.add(m);
                }
            }
            JsonObject chat = chat(q.st, me, peer, list);
            for (Msg m : list) {
                m.read |= m.to.equals(me.uId);
            }
            return J.o("chat", chat);
        });
        r.put("im/send", Social::send);
        r.put("im/deluserchat", q -> {
            User me = q.me(), peer = q.other("yUId");
            long last = 0;
            for (Msg m : q.st.msgs) {
                last = visible(m, me, peer) ? m.mId : last;
            }
            me.chatCleared.put(peer.uId, last);
            return new JsonObject();
        });
    }

    /** Free callable first, then by hotness. */
    static List<User> sorted(Store st, List<User> list) {
        list.sort(Comparator.comparingInt(st::zStatus).thenComparing(Comparator.comparingInt(st::hot).reversed())
                .thenComparingInt(u -> u.coneId));
        return list;
    }

    private static JsonObject anchors(Req q, String city) {
        User me = q.st.users.get(q.s("uId"));
        List<User> list = new ArrayList<>();
        for (User u : q.st.users.values()) {
            if (u.isHost == 1 && u != me && (me == null || !q.st.blocked(me, u)) && (city == null || city.equals(u.position))) {
                list.add(u);
            }
        }
        return userList(q, sorted(q.st, list));
    }

    /** The userList envelope of AnchorListResponsedMessage: {userList:{…page…}, userNum}. */
    static JsonObject userList(Req q, List<User> users) {
        User me = q.st.users.get(q.s("uId"));
        List<JsonObject> views = new ArrayList<>();
        for (User u : users) {
            views.add(q.st.user(u, me));
        }
        return J.o("userList", q.st.page(views, q.i("offset"), "userList", "userNum"), "userNum", users.size());
    }

    /** Users waiting in the grab list for a host's call. */
    static List<User> grabList(Store st, User me) {
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.grab && u != me && st.zStatus(u) != 2 && !st.blocked(me, u)) {
                list.add(u);
            }
        }
        return list;
    }

    /** This month's donors to a user, largest first, each with donateNum. */
    private static List<JsonObject> donors(Req q, User to) {
        User me = q.st.users.get(q.s("uId"));
        List<User> list = new ArrayList<>();
        for (User u : q.st.users.values()) {
            if (q.st.donated(u, to, true) > 0) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((User u) -> q.st.donated(u, to, true)).reversed());
        List<JsonObject> views = new ArrayList<>();
        for (User u : list) {
            JsonObject v = q.st.user(u, me);
            v.add("userGiftDonate", J.o("donateNum", q.st.donated(u, to, true)));
            views.add(v);
        }
        return views;
    }

    static boolean visible(Msg m, User me, User peer) {
        boolean pair = (m.from.equals(me.uId) && m.to.equals(peer.uId)) || (m.from.equals(peer.uId) && m.to.equals(me.uId));
        return pair && m.mId > me.chatCleared.getOrDefault(peer.uId, 0L);
    }

    static boolean started(Store st, User a, User b) {
        for (Msg m : st.msgs) {
            if ((m.from.equals(a.uId) && m.to.equals(b.uId)) || (m.from.equals(b.uId) && m.to.equals(a.uId))) {
                return true;
            }
        }
        return false;
    }

    static boolean free(User me, User peer) {
        return me.isHost == 1 || me.cs || peer.cs || Store.today().equals(me.freeChats.get(peer.uId));
    }

    static JsonObject msg(Store st, Msg m, User viewer) {
        List<JsonObject> options = new ArrayList<>();
        if (m.options != null) {
            for (String o : m.options) {
                options.add(J.o("content", o));
            }
        }
        boolean self = m.from.equals(viewer.uId);
        return J.o("mId", m.mId, "localMId", m.localMId, "isSelf", self ? 1 : 0, "mType", m.mType, "time", (int) (m.time / 1000),
                "content", m.content, "width", m.width, "height", m.height, "status", 1, "yUId", self ? m.to : m.from,
                "isRead", m.read ? 1 : 0, "qId", m.qId, "qType", m.qType, "options", options, "gainNum", self ? 0 : m.gainNum);
    }

    static int unread(Store st, User me, User peer) {
        int n = 0;
        for (Msg m : st.msgs) {
            n += m.to.equals(me.uId) && m.from.equals(peer.uId) && !m.read && visible(m, me, peer) ? 1 : 0;
        }
        return n;
    }

    /** IMChatData: the peer, the chat's flags and the given messages. */
    static JsonObject chat(Store st, User me, User peer, List<Msg> list) {
        List<JsonObject> views = new ArrayList<>();
        for (Msg m : list) {
            views.add(msg(st, m, me));
        }
        return J.o("user", st.user(peer, me), "isShowWx", peer.isHost == 1 && !peer.wxId.isEmpty() ? 1 : 0,
                "isMsgFree", free(me, peer) ? 1 : 0, "isNew", started(st, me, peer) ? 0 : 1, "msgNewNum", unread(st, me, peer),
                "msgList", J.o("msgNum", views.size(), "msg", views, "pageKey", "lastCMId",
                        "pageValue", list.isEmpty() ? "" : String.valueOf(list.get(list.size() - 1).mId), "hasMore", 0));
    }

    private static JsonObject chatList(Req q) {
        User me = q.me();
        Map<String, Msg> last = new LinkedHashMap<>();
        for (Msg m : q.st.msgs) {
            User peer = q.st.users.get(m.from.equals(me.uId) ? m.to : m.from);
            if (peer != null && visible(m, me, peer) && !q.st.blocked(me, peer)) {
                last.remove(peer.uId);
                last.put(peer.uId, m);
            }
        }
        List<JsonObject> chats = new ArrayList<>();
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            chats.add(0, chat(q.st, me, q.st.users.get(e.getKey()), List.of(e.getValue())));
        }
        return J.o("chatList", q.st.page(chats, q.i("offset"), "chat", "chatNum"));
    }

    private static JsonObject send(Req q) {
        Store st = q.st;
        User me = q.me(), peer = q.other("yUId");
        int type = q.i("mType");
        if (me == peer) {
            throw new ApiError(1401, "不能给自己发私信");
        }
        if (st.blocked(me, peer)) {
            throw new ApiError(1402, "对方暂时无法接收你的消息");
        }
        if (type != 20 && q.s("content").isEmpty()) {
            throw new ApiError(1403, "消息内容为空");
        }
        Msg m = new Msg();
        int price = J.i(st.seed.getAsJsonObject("sysInit").getAsJsonObject("appConfig"), "msgPrice", 0);
        if (!free(me, peer)) {
            int freeToday = 0;
            for (String day : me.freeChats.values()) {
                freeToday += Store.today().equals(day) ? 1 : 0;
            }
            int freeChatNum = J.i(st.seed.getAsJsonObject("sysInit").getAsJsonObject("appConfig"), "freeChatNum", 0);
            if (!started(st, me, peer) && freeToday < freeChatNum) {
                me.freeChats.put(peer.uId, Store.today());
            } else if (me.coins < price) {
                throw new ApiError(1404, "金币不足，请充值");
            } else {
                st.spend(me, price);
                if (peer.isHost == 1) {
                    st.gain(peer, price, "私信");
                    m.gainNum = price;
                }
            }
        }
        m.mId = st.nextId();
        m.from = me.uId;
        m.to = peer.uId;
        m.mType = type;
        m.time = Store.now();
        m.localMId = q.l("localMId");
        m.content = q.s("content");
        m.width = q.i("width");
        m.height = q.i("height");
        m.qId = q.i("qId");
        m.qType = q.i("qType");
        if (type == 20) {
            JsonArray qs = st.seed.getAsJsonObject("questions").getAsJsonArray(String.valueOf(m.qType));
            if (qs == null || qs.size() == 0) {
                throw new ApiError(1405, "没有这类问题");
            }
            int asked = 0;
            for (Msg o : st.msgs) {
                asked += o.mType == 20 && o.qType == m.qType && visible(o, me, peer) ? 1 : 0;
            }
            JsonObject question = qs.get(asked % qs.size()).getAsJsonObject();
            m.qId = m.qType * 100 + asked % qs.size() + 1;
            m.content = J.s(question, "q", "");
            m.options = new ArrayList<>();
            question.getAsJsonArray("options").forEach(o -> m.options.add(o.getAsString()));
        }
        st.msgs.add(m);
        return J.o("chat", chat(st, me, peer, List.of(m)));
    }
}
