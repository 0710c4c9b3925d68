/*
 * Part of the server's stand-in (stubs/server), not the real service: start-up and account
 * calls (sys/*, phone codes and binding, profile u/*, host application, surveys, tags, position).
 * Verify codes are random per request and written to stdout.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.Store.Photo;
import stubserver.Store.User;

/**
 * Maps each endpoint path to a handler that reads the request's parameters, changes the shared
 * Store, and returns a JsonObject or throws ApiError with a numeric code and a Chinese message. A
 * phone code is kept per area code plus number and is removed once login type 4 or a phone binding
 * matches it, so each code works once; login types 1 to 3 instead find or create a user by type
 * and the first non-empty of openId, accessToken and code. priceRange compares the user's talk
 * time with the seed's priceRules and is shared by init, u/price and u/prinfo, with amounts
 * printed by coin() as tenths. A host application goes pending through u/apply and is settled at
 * the next u/applyresult, which makes the user a host only if the application's video file is
 * known to the Store. Surveys come from the seed in order, and a submitted option's type is
 * recorded so survey() moves on to the next one; hosts never get one.
 */
final class Account {
    private Account() {
    }

    static void register(Map<String, Handler> r) {
        r.put("sys/init", Account::init);
        r.put("sys/login", Account::login);
        r.put("sys/logout", q -> {
            User me = q.me();
            me.online = 0;
            me.deviceId = null;
            return new JsonObject();
        });
        r.put("sys/vcode", Account::sendCode);
        r.put("u/telgenverifycode", Account::sendCode);
        r.put("u/certgencode", Account::sendCode);
        r.put("u/telbind", Account::bindPhone);
        r.put("u/cert", Account::bindPhone);
        r.put("u/teldisbind", q -> {
            q.me().phone = null;
            return new JsonObject();
        });
        r.put("u/telbindcheck", q -> {
            User me = q.me(), bound = q.st.userByPhone(phone(q));
            return J.o("status", !validPhone(q) ? 9 : bound == me ? 3 : bound != null ? 2 : 1);
        });
        r.put("sys/resume", q -> {
            User me = q.me();
            me.lastResume = Store.now();
            boolean waiting = !Social.grabList(q.st, me).isEmpty();
            return J.o("bolOpenOnline", me.isHost == 1 && me.online == 0 ? 1 : 0,
                    "guestGrabStatus", me.grab ? 1 : 0,
                    "zhuboGrabStatus", me.isHost == 1 ? (waiting ? 2 : 1) : 0,
                    "bolFemaleGoApply", me.sex != 1 && me.isHost == 0 && me.applyStatus == 0 && me.applyVideo == null ? 1 : 0,
                    "bolSurvey", survey(q.st, me) != null ? 1 : 0);
        });
        r.put("sys/pushack", q -> {
            q.st.pushAcks.add(q.s("uId") + ":" + q.s("pushId") + ":" + q.s("pushType") + ":" + q.s("fromType"));
            return new JsonObject();
        });
        r.put("u/update", Account::update);
        r.put("u/online", q -> {
            User me = q.me();
            me.online = q.i("online") == 0 ? 1 : 0; // the app sends 0 for online
            return J.o("user", q.st.user(me, me));
        });
        r.put("u/price", q -> {
            User me = q.me();
            int[] range = priceRange(q.st, me);
            if (me.isHost != 1) {
                throw new ApiError(1103, "只有主播可以设置价格");
            }
            if (q.i("price") < range[0] || q.i("price") > range[1]) {
                throw new ApiError(1104, "价格需在" + coin(range[0]) + "到" + coin(range[1]) + "金币之间");
            }
            me.price = q.i("price");
            return new JsonObject();
        });
        r.put("u/prinfo", Account::priceInfo);
        r.put("u/hotdegree", q -> {
            User me = q.me();
            Store st = q.st;
            return J.o("hotDegree", String.valueOf(st.hot(me)), "calDate", Store.today(), "list", List.of(
                    J.o("itemName", "被查看", "itemValue", String.valueOf(me.clicks), "bolColor", 0),
                    J.o("itemName", "粉丝", "itemValue", String.valueOf(st.fans(me) * 10), "bolColor", 0),
                    J.o("itemName", "通话", "itemValue", String.valueOf(st.liveNum(me) * 5), "bolColor", 0),
                    J.o("itemName", "收益", "itemValue", String.valueOf(me.totalGain / 10), "bolColor", 1)));
        });
        r.put("u/apply", q -> {
            User me = q.me();
            if (me.isHost == 1) {
                throw new ApiError(1105, "你已经是主播了");
            }
            if (me.sex == 1 && J.i(q.st.seed.getAsJsonObject("sysInit").getAsJsonObject("switchConfig"), "bolMaleCanApply", 0) == 0) {
                throw new ApiError(1106, "暂不接受男性主播申请");
            }
            me.applyStatus = 1;
            me.applyVideo = q.s("videoKey");
            return new JsonObject();
        });
        r.put("u/applyresult", Account::applyResult);
        r.put("u/wxbind", q -> {
            if (q.s("code").isEmpty()) {
                throw new ApiError(1107, "微信授权失败");
            }
            q.me().wxBound = true;
            return new JsonObject();
        });
        r.put("u/wxupdate", q -> {
            User me = q.me();
            if (q.s("wxId").isEmpty()) {
                throw new ApiError(1108, "请填写微信号");
            }
            me.wxId = q.s("wxId");
            me.timeLimit = q.i("timeLimit");
            me.ruleKey = q.s("ruleKey");
            return new JsonObject();
        });
        r.put("app/surveylist", q -> {
            JsonObject s = survey(q.st, q.me());
            if (s == null) {
                throw new ApiError(1301, "没有待填写的问卷");
            }
            return J.o("title", s.get("title"), "type", s.get("type"), "optionList", s.get("optionList"));
        });
        r.put("app/surveysubmit", q -> {
            User me = q.me();
            for (JsonElement e : q.st.seed.getAsJsonArray("surveys")) {
                JsonObject s = e.getAsJsonObject();
                if (J.i(s, "type", 0) == q.i("type")) {
                    for (JsonElement o : s.getAsJsonArray("optionList")) {
                        if (J.s(o.getAsJsonObject(), "optionKey", "").equals(q.s("optionKey"))) {
                            me.surveys.add(q.i("type"));
                            return new JsonObject();
                        }
                    }
                }
            }
            throw new ApiError(1302, "无效的选项");
        });
        r.put("s/usertag", q -> {
            List<JsonElement> tags = new ArrayList<>();
            q.st.seed.getAsJsonArray("tags").forEach(tags::add);
            return J.o("channeList", J.o("channelNum", tags.size(), "channel", tags));
        });
        r.put("sync/position", q -> {
            User me = q.st.users.get(q.s("uId"));
            String place = !q.s("address").isEmpty()
                    ? J.s(JsonParser.parseString(q.s("address")).getAsJsonObject(), "show", "") : q.s("position");
            if (me != null && !place.isEmpty()) {
                me.position = place;
            }
            String lat = !q.s("lat").isEmpty() ? q.s("lat") : q.s("latitude");
            String lon = !q.s("lon").isEmpty() ? q.s("lon") : q.s("longitude");
            return J.o("gps", J.o("latitude", lat, "longitude", lon),
                    "positionInfo", J.o("show", me != null ? me.position : place, "poiList", List.of()));
        });
    }

    static String coin(int tenths) {
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : String.format("%.1f", tenths / 10f);
    }

    private static JsonObject init(Req q) {
        Store st = q.st;
        JsonObject si = st.seed.getAsJsonObject("sysInit");
        User me = st.users.get(q.s("uId"));
        JsonObject app = si.getAsJsonObject("appConfig").deepCopy();
        int[] range = priceRange(st, me);
        app.addProperty("zroomMinPrice", range[0]);
        app.addProperty("zroomMaxPrice", range[1]);
        User cs = st.cs();
        app.add("csUser", cs == null ? null : st.user(cs, me));
        JsonObject ver = si.getAsJsonObject("version").deepCopy();
        int upd = newer(J.s(ver, "latestVersion", ""), q.s("appVersion")) ? 1 : 0;
        ver.addProperty("hasUpdate", upd);
        ver.addProperty("showUpdate", upd);
        JsonObject share = si.getAsJsonObject("share").deepCopy();
        if (me != null) {
            share.addProperty("url", J.s(share, "url", "") + "?uId=" + me.uId);
        }
        return J.o("statusPollingTime", si.get("statusPollingTime"), "zmsgPollingTime", si.get("zmsgPollingTime"),
                "waitPollingTime", si.get("waitPollingTime"), "chatMsgPollingTime", si.get("chatMsgPollingTime"),
                "share", share, "switchConfig", si.get("switchConfig"), "appConfig", app, "conf", si.get("conf"),
                "version", ver, "zroomTag", si.get("zroomTag"), "needReg", me != null && me.nickName.isEmpty() ? 1 : 0);
    }

    /** True when version a is above b (dotted numbers); an unknown b is never out of date. */
    static boolean newer(String a, String b) {
        if (b.isEmpty()) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject login(Req q) {
        Store st = q.st;
        int type = q.i("type");
        User u;
        if (type == 4) {
            String phone = phone(q);
            String code = st.codes.get(phone);
            if (code == null || !code.equals(q.s("verifyCode"))) {
                throw new ApiError(1001, "验证码错误");
            }
            st.codes.remove(phone);
            u = st.userByPhone(phone);
            if (u == null) {
                u = st.newUser(null);
                u.phone = phone;
            }
        } else if (type >= 1 && type <= 3) {
            String token = !q.s("openId").isEmpty() ? q.s("openId") : !q.s("accessToken").isEmpty() ? q.s("accessToken") : q.s("code");
            if (token.isEmpty()) {
                throw new ApiError(1002, "登录凭证无效");
            }
            u = st.userByLogin(type + ":" + token);
            if (u == null) {
                u = st.newUser(type + ":" + token);
            }
        } else {
            throw new ApiError(1003, "不支持的登录方式");
        }
        u.deviceId = q.s("deviceId");
        u.lastResume = Store.now();
        return J.o("uId", u.uId, "needReg", u.nickName.isEmpty() ? 1 : 0, "bolSurvey", survey(st, u) != null ? 1 : 0);
    }

    static String phone(Req q) {
        return q.s("areaCode") + q.s("telNum");
    }

    private static boolean validPhone(Req q) {
        return q.s("telNum").matches("\\d{5,15}");
    }

    private static JsonObject sendCode(Req q) {
        if (!validPhone(q)) {
            throw new ApiError(1004, "手机号错误");
        }
        String code = String.format("%04d", q.st.random.nextInt(10000));
        q.st.codes.put(phone(q), code);
        System.out.println("[stub-server] verify code for " + phone(q) + ": " + code);
        return new JsonObject();
    }

    private static JsonObject bindPhone(Req q) {
        User me = q.me();
        String phone = phone(q), code = q.st.codes.get(phone);
        if (code == null || !code.equals(q.s("verifyCode"))) {
            throw new ApiError(1001, "验证码错误");
        }
        q.st.codes.remove(phone);
        User old = q.st.userByPhone(phone);
        if (old != null) {
            old.phone = null;
        }
        me.phone = phone;
        return new JsonObject();
    }

    private static JsonObject update(Req q) {
        User me = q.me();
        Store st = q.st;
        if (q.p.containsKey("nickName")) {
            String n = q.s("nickName");
            if (n.isEmpty() || n.length() > 16) {
                throw new ApiError(1101, "昵称需为1到16个字");
            }
            me.nickName = n;
        }
        if (q.p.containsKey("sex")) {
            me.sex = q.i("sex") == 1 ? 1 : 2;
        }
        if (q.p.containsKey("pSign")) {
            if (q.s("pSign").length() > 60) {
                throw new ApiError(1109, "签名不能超过60个字");
            }
            me.pSign = q.s("pSign");
        }
        for (String k : new String[]{"portraitKey", "portraitUrl"}) {
            if (q.p.containsKey(k) && !q.s(k).equals(me.portraitUrl)) {
                if (st.fileName(q.s(k)) == null) {
                    throw new ApiError(1102, "头像未上传");
                }
                me.portraitUrl = q.s(k);
            }
        }
        if (q.p.containsKey("photoKey")) {
            String url = q.s("photoKey");
            Photo at = null;
            for (Photo p : me.photos) {
                at = p.index == q.i("photoIndex") ? p : at;
            }
            if (url.isEmpty()) {
                if (at == null) {
                    throw new ApiError(1110, "照片不存在");
                }
                me.photos.remove(at);
            } else if (st.fileName(url) == null) {
                throw new ApiError(1111, "照片未上传");
            } else if (at != null) {
                at.url = url;
            } else {
                Photo p = new Photo();
                p.url = url;
                for (Photo o : me.photos) {
                    p.index = Math.max(p.index, o.index);
                }
                p.index++;
                me.photos.add(p);
            }
        }
        return J.o("user", st.user(me, me));
    }

    /** {min, max} price; max grows with the talk time the user has had (seed priceRules). */
    static int[] priceRange(Store st, User u) {
        int tt = u == null ? 0 : st.liveTt(u, null), max = 0;
        for (JsonElement e : st.seed.getAsJsonArray("priceRules")) {
            JsonObject rule = e.getAsJsonObject();
            if (tt >= J.i(rule, "liveTt", 0)) {
                max = Math.max(max, J.i(rule, "max", 0));
            }
        }
        return new int[]{st.rule("minPrice"), max};
    }

    private static JsonObject priceInfo(Req q) {
        User me = q.me();
        Store st = q.st;
        int[] range = priceRange(st, me);
        int received = 0;
        for (Store.Msg m : st.msgs) {
            received += m.to.equals(me.uId) ? 1 : 0;
        }
        List<JsonObject> rule = new ArrayList<>(), desc = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("priceRules")) {
            JsonObject o = e.getAsJsonObject();
            String key = "累计接听" + J.i(o, "liveTt", 0) / 3600 + "小时";
            String value = "最高" + coin(J.i(o, "max", 0)) + "金币/分钟";
            rule.add(J.o("prKey", key, "prValue", value));
            desc.add(J.o("prRuleKey", key, "prRuleValue", value));
        }
        return J.o("bolWithdrawDesc", me.totalGain > 0 ? 1 : 0, "liveTtNum", st.liveTt(me, null), "maxPrice", range[1],
                "minPrice", range[0], "msgTtNum", received, "prRule", rule, "prRuleDesc", desc);
    }

    /**
     * Reviews a pending host application when asked for its result: accepted when its video was
     * uploaded here, else refused. Each outcome is reported once.
     */
    private static JsonObject applyResult(Req q) {
        User me = q.me();
        Store st = q.st;
        if (me.applyStatus == 1) {
            me.applyStatus = 0;
            if (st.fileName(me.applyVideo) != null) {
                me.isHost = 1;
                me.applyResult = 1;
            } else {
                me.applyResult = 2;
                me.applyReason = "视频未上传成功，请重新申请";
                me.applyVideo = null;
            }
        }
        int status = me.applyResult;
        me.applyResult = 0;
        JsonObject share = st.seed.getAsJsonObject("sysInit").getAsJsonObject("share").deepCopy();
        share.addProperty("url", J.s(share, "url", "") + "?uId=" + me.uId);
        return J.o("status", status, "reason", status == 2 ? me.applyReason : "",
                "prRemind", me.isHost == 1 && me.price == 0 ? "请先设置你的通话价格" : "", "share", share);
    }

    /** The first seeded survey this user has not answered (hosts get none). */
    static JsonObject survey(Store st, User u) {
        for (JsonElement e : st.seed.getAsJsonArray("surveys")) {
            if (u.isHost == 0 && !u.surveys.contains(J.i(e.getAsJsonObject(), "type", 0))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
