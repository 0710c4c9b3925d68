/*
 * Part of the server's stand-in (stubs/server), not the real service: the state it keeps in
 * memory, seeded from stubs/server/seed.json, and the views of that state that the app reads.
 * Coins, prices and gains are kept in tenths of a coin, as the app's CoinFormat shows them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    static final String MEDIA = "http://media.app.example/s/file/";

    final JsonObject seed;
    final JsonObject rules;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final List<Gain> gains = new ArrayList<>();
    final List<Donation> donations = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final List<String> pushAcks = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, VideoUpload> videoUploads = new HashMap<>();
    final Random random = new Random();
    long seq = 1000;
    int nextConeId = 50000;

    static final class User {
        String uId, nickName = "", position = "", portraitUrl = "", pSign = "", tag = "";
        int coneId, sex, isHost, price, coins, spent, gain, totalGain, online, clicks;
        boolean cs, grab, wxBound;
        long createTime, lastResume, recordsSeen;
        final List<Photo> photos = new ArrayList<>();
        String loginKey, deviceId, phone;
        String wxId = "", ruleKey = "";
        int timeLimit;
        int applyStatus, applyResult;
        String applyVideo, applyReason;
        final Set<String> follows = new HashSet<>(), blocks = new HashSet<>();
        final Set<Long> hiddenRecords = new HashSet<>();
        final Set<Integer> surveys = new HashSet<>();
        final Map<String, Long> chatCleared = new HashMap<>();
        final Map<String, String> freeChats = new HashMap<>();
    }

    static final class Photo {
        int index;
        String url;
    }

    static final class Msg {
        long mId, localMId, time;
        String from, to, content = "";
        int mType, width, height, qId, qType, gainNum;
        List<String> options;
        boolean read;
    }

    static final class Room {
        long zId, created, connected, ended;
        String caller, callee, payer, payee;
        int type, status, price, waits, charged, liveGain, giftGain, gameGain;
        boolean warned;
        final List<RoomMsg> msgs = new ArrayList<>();
        final Map<Integer, Integer> gifts = new LinkedHashMap<>();
    }

    static final class RoomMsg {
        long mId;
        String from, to, content = "";
        int mType, giftId, giftNum, comboId, gameId, dialResult;
    }

    static final class Gain {
        String uId, type;
        int num;
        long time;
    }

    static final class Donation {
        String from, to;
        int amount;
        long time;
    }

    static final class Order {
        String orderId, uId;
        int itemId, pType, state;
    }

    static final class Withdrawal {
        int id, amount;
        String uId, status;
        long time;
        boolean redClaimed;
    }

    static final class VideoUpload {
        byte[][] blocks;
        int total;
        String key;
    }

    /** The state the seed gives, with ${server} in it naming this server (host:port). */
    Store(Path seedFile, String server) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile).replace("${server}", server)).getAsJsonObject();
        rules = seed.getAsJsonObject("rules");
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uId = J.s(o, "uId", null);
            u.coneId = J.i(o, "coneId", 0);
            u.nickName = J.s(o, "nickName", "");
            u.sex = J.i(o, "sex", 0);
            u.position = J.s(o, "position", "");
            u.pSign = J.s(o, "pSign", "");
            u.isHost = J.i(o, "isHost", 0);
            u.price = J.i(o, "price", 0);
            u.coins = rule("newUserCoins");
            u.online = J.i(o, "online", 0);
            u.tag = J.s(o, "tag", "");
            u.wxId = J.s(o, "wxId", "");
            u.timeLimit = J.i(o, "timeLimit", 0);
            u.cs = o.has("cs") && o.get("cs").getAsBoolean();
            u.createTime = now;
            u.portraitUrl = put("p" + u.uId + ".png", Media.png(color(o)));
            if (o.has("photos")) {
                for (JsonElement c : o.getAsJsonArray("photos")) {
                    Photo p = new Photo();
                    p.index = u.photos.size() + 1;
                    p.url = put("w" + u.uId + "_" + p.index + ".png", Media.png(Integer.parseInt(c.getAsString(), 16)));
                    u.photos.add(p);
                }
            }
            users.put(u.uId, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            users.get(pair.get(0).getAsString()).follows.add(pair.get(1).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("picUrl", put("g" + J.i(g, "giftId", 0) + ".png", Media.png(color(g))));
        }
        Media.seedStickers(this);
    }

    static int color(JsonObject o) {
        return Integer.parseInt(J.s(o, "color", "808080"), 16);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String today() {
        return fmt(now(), "yyyy-MM-dd");
    }

    int rule(String name) {
        return J.i(rules, name, 0);
    }

    long nextId() {
        return ++seq;
    }

    /** Stores bytes under a name and gives the URL that serves them back. */
    String put(String name, byte[] bytes) {
        files.put(name, bytes);
        return MEDIA + name;
    }

    /** The stored name behind one of this server's file URLs, or null. */
    String fileName(String url) {
        if (url == null || !url.startsWith(MEDIA)) {
            return null;
        }
        String name = url.substring(MEDIA.length());
        return files.containsKey(name) ? name : null;
    }

    User newUser(String loginKey) {
        User u = new User();
        u.coneId = ++nextConeId;
        u.uId = String.valueOf(u.coneId);
        u.loginKey = loginKey;
        u.coins = rule("newUserCoins");
        u.createTime = now();
        users.put(u.uId, u);
        return u;
    }

    User userByLogin(String key) {
        for (User u : users.values()) {
            if (key.equals(u.loginKey)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User cs() {
        for (User u : users.values()) {
            if (u.cs) {
                return u;
            }
        }
        return null;
    }

    boolean blocked(User a, User b) {
        return a.blocks.contains(b.uId) || b.blocks.contains(a.uId);
    }

    void spend(User u, int num) {
        u.coins -= num;
        u.spent += num;
    }

    void gain(User u, int num, String type) {
        u.gain += num;
        u.totalGain += num;
        Gain g = new Gain();
        g.uId = u.uId;
        g.num = num;
        g.type = type;
        g.time = now();
        gains.add(g);
    }

    /** The room in which the user is ringing or talking, if any. */
    Room activeRoom(User u) {
        for (Room r : rooms.values()) {
            if ((r.status == 1 || r.status == 2) && (u.uId.equals(r.caller) || u.uId.equals(r.callee))) {
                return r;
            }
        }
        return null;
    }

    /** 2 busy in a call, 0 free (online), 4 offline (messages only). */
    int zStatus(User u) {
        return activeRoom(u) != null ? 2 : u.online == 1 ? 0 : 4;
    }

    int fans(User u) {
        int n = 0;
        for (User o : users.values()) {
            n += o.follows.contains(u.uId) ? 1 : 0;
        }
        return n;
    }

    static int talkSeconds(Room r) {
        return r.connected == 0 ? 0 : (int) (((r.ended > 0 ? r.ended : now()) - r.connected) / 1000);
    }

    /** Seconds the two users have talked; b null means with anyone. */
    int liveTt(User a, User b) {
        int s = 0;
        for (Room r : rooms.values()) {
            if (between(r, a, b)) {
                s += talkSeconds(r);
            }
        }
        return s;
    }

    static boolean between(Room r, User a, User b) {
        boolean hasA = a.uId.equals(r.caller) || a.uId.equals(r.callee);
        return hasA && (b == null || b.uId.equals(r.caller) || b.uId.equals(r.callee));
    }

    int liveNum(User u) {
        int n = 0;
        for (Room r : rooms.values()) {
            n += between(r, u, null) && r.connected > 0 ? 1 : 0;
        }
        return n;
    }

    int hot(User u) {
        return u.clicks + fans(u) * 10 + liveNum(u) * 5 + u.totalGain / 10;
    }

    int msgCount(User from, User to) {
        int n = 0;
        for (Msg m : msgs) {
            n += m.from.equals(from.uId) && m.to.equals(to.uId) ? 1 : 0;
        }
        return n;
    }

    int donated(User from, User to, boolean thisMonth) {
        int n = 0;
        String month = fmt(now(), "yyyyMM");
        for (Donation d : donations) {
            if (d.from.equals(from.uId) && d.to.equals(to.uId) && (!thisMonth || fmt(d.time, "yyyyMM").equals(month))) {
                n += d.amount;
            }
        }
        return n;
    }

    /** The latest call between viewer and u. */
    Room lastRoom(User viewer, User u) {
        Room last = null;
        for (Room r : rooms.values()) {
            if (between(r, viewer, u) && !viewer.hiddenRecords.contains(r.zId)) {
                last = r;
            }
        }
        return last;
    }

    JsonObject record(User viewer, User u) {
        Room r = viewer == null ? null : lastRoom(viewer, u);
        if (r == null) {
            return J.o("isConned", 0, "zId", 0, "isInitUser", 0, "price", u.price, "callTime", "", "connTime", "",
                    "bolCback", 0, "cbackTxt", "");
        }
        int secs = talkSeconds(r);
        boolean missed = r.connected == 0 && viewer.uId.equals(r.callee);
        return J.o("isConned", r.connected > 0 ? 1 : 0, "zId", r.zId, "isInitUser", viewer.uId.equals(r.caller) ? 1 : 0,
                "price", r.price, "callTime", fmt(r.created, "MM-dd HH:mm"),
                "connTime", String.format("%02d:%02d", secs / 60, secs % 60),
                "bolCback", missed && viewer.isHost == 1 ? 1 : 0, "cbackTxt", missed && viewer.isHost == 1 ? "回拨" : "");
    }

    boolean wxRevealed(User viewer, User u) {
        return viewer == u || (viewer != null && !u.wxId.isEmpty()
                && ((u.timeLimit > 0 && liveTt(viewer, u) >= u.timeLimit) || msgCount(viewer, u) >= rule("msgLimit")));
    }

    /** The User object (userBase, userZhibo, userFollow, …) as viewer sees u. */
    JsonObject user(User u, User viewer) {
        boolean self = u == viewer;
        int exp = u.spent / 10;
        List<JsonObject> photos = new ArrayList<>();
        for (Photo p : u.photos) {
            photos.add(J.o("photoUrl", p.url, "photoIndex", p.index));
        }
        int incoming = 0, answered = 0, giftGain = 0;
        for (Room r : rooms.values()) {
            if (u.uId.equals(r.callee)) {
                incoming++;
                answered += r.connected > 0 ? 1 : 0;
            }
            giftGain += u.uId.equals(r.payee) ? r.giftGain : 0;
        }
        return J.o("isSelf", self ? 1 : 0,
                "userBase", J.o("uId", u.uId, "coneId", u.coneId, "lastResumeTime", (int) (u.lastResume / 1000),
                        "createTime", (int) (u.createTime / 1000), "isHost", u.isHost, "nickName", u.nickName, "sex", u.sex,
                        "position", u.position, "portraitUrl", u.portraitUrl, "coinNum", self ? u.coins : 0,
                        "followNum", u.follows.size(), "fansNum", fans(u), "pSign", u.pSign, "photoWallNum", u.photos.size(),
                        "experience", exp, "experienceToNext", 100 - exp % 100, "experienceFromLast", exp % 100,
                        "grade", 1 + exp / 100),
                "userZhibo", J.o("tag", u.tag, "status", zStatus(u), "price", u.price, "hotNum", hot(u),
                        "connPct", incoming == 0 ? 100 : answered * 100 / incoming, "hasGain", u.totalGain > 0 ? 1 : 0,
                        "liveNum", liveNum(u), "giftTtGainNum", giftGain),
                "userFollow", J.o("isFollow", viewer != null && viewer.follows.contains(u.uId) ? 1 : 0,
                        "isFollowed", viewer != null && u.follows.contains(viewer.uId) ? 1 : 0),
                "userRecord", record(viewer, u),
                "userZhiboApply", J.o("status", u.applyStatus),
                "userPhoto", J.o("photoNum", photos.size(), "photoList", photos),
                "userWxInfo", J.o("wxId", wxRevealed(viewer, u) ? u.wxId : "", "timeLimit", u.timeLimit,
                        "msgTtNum", viewer == null ? 0 : msgCount(viewer, u), "msgLimit", rule("msgLimit"),
                        "liveTtNum", viewer == null ? 0 : liveTt(viewer, u)),
                "userGiftDonate", J.o("donateNum", viewer == null || self ? 0 : donated(u, viewer, true)));
    }

    /** One page of a list, with the paging cursor the app sends back as pageKey=pageValue. */
    JsonObject page(List<JsonObject> items, int offset, String listKey, String numKey) {
        int size = rule("pageSize"), n = items.size();
        int from = Math.min(Math.max(offset, 0), n), to = Math.min(from + size, n);
        boolean more = to < n;
        return J.o(listKey, items.subList(from, to), numKey, to - from, "hasMore", more ? 1 : 0,
                "pageKey", "offset", "pageValue", more ? String.valueOf(to) : "");
    }
}
