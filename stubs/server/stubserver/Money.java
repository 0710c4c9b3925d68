/*
 * Part of the server's stand-in (stubs/server), not the real service: the mall, orders, earnings
 * and withdrawals. An order stays unpaid until a pay/result call reports success (pResult 1);
 * the payment stand-ins in the app report failure, so only a test's own call can pay one.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.Store.Order;
import stubserver.Store.User;
import stubserver.Store.Withdrawal;

final class Money {
    private Money() {
    }

    static void register(Map<String, Handler> r) {
        r.put("mall/itemlist", Money::itemList);
        r.put("pay/new", Money::newOrder);
        r.put("pay/result", Money::result);
        r.put("mall/gainlist", q -> {
            User me = q.me();
            List<JsonObject> logs = new ArrayList<>();
            for (Store.Gain g : q.st.gains) {
                if (g.uId.equals(me.uId)) {
                    logs.add(0, J.o("gainNum", g.num, "time", Store.fmt(g.time, "MM-dd HH:mm"), "type", g.type));
                }
            }
            return J.o("gainLogList", q.st.page(logs, q.i("offset"), "gainLog", "gainLogNum"));
        });
        r.put("mall/withdrawinfo", q -> {
            User me = q.me();
            String err = withdrawError(q.st, me);
            return J.o("withdrawal", me.gain / 10, "earning", Account.coin(me.gain), "canWithdrawal", err == null ? 1 : 0,
                    "totalGainNum", me.totalGain, "wxNickName", me.wxBound ? me.nickName : "",
                    "wxPortrait", me.wxBound ? me.portraitUrl : "", "gainNum", me.gain, "bolBindWx", me.wxBound ? 1 : 0,
                    "bolBindGz", me.wxBound ? 1 : 0, "withdrawalErrMsg", err == null ? "" : err,
                    "withdrawalToday", String.valueOf(withdrawnToday(q.st, me) > 0 ? 0 : me.gain / 10), "bolBindTel", me.phone != null ? 1 : 0);
        });
        r.put("mall/withdraw", q -> {
            User me = q.me();
            String err = withdrawError(q.st, me);
            if (err != null) {
                throw new ApiError(1801, err);
            }
            int amount = q.i("withdrawal");
            if (amount <= 0 || amount * 10 > me.gain) {
                throw new ApiError(1802, "提现金额超出可提现收益");
            }
            me.gain -= amount * 10;
            Withdrawal w = new Withdrawal();
            w.id = (int) q.st.nextId();
            w.uId = me.uId;
            w.amount = amount;
            w.status = "处理中";
            w.time = Store.now();
            q.st.withdrawals.add(w);
            return J.o("bolRed", 1, "redId", w.id);
        });
        r.put("mall/withdrawred", q -> {
            User me = q.me();
            for (Withdrawal w : q.st.withdrawals) {
                if (w.id == q.i("redId") && w.uId.equals(me.uId) && !w.redClaimed) {
                    w.redClaimed = true;
                    int bonus = Math.max(1, w.amount);
                    me.coins += bonus;
                    return J.o("msg", "红包已领取，获得" + Account.coin(bonus) + "金币");
                }
            }
            throw new ApiError(1803, "红包不存在或已领取");
        });
        r.put("mall/withdrawlist", q -> {
            User me = q.me();
            List<JsonObject> list = new ArrayList<>();
            int total = 0;
            for (Withdrawal w : q.st.withdrawals) {
                if (w.uId.equals(me.uId)) {
                    list.add(0, J.o("withdrawal", String.valueOf(w.amount), "status", w.status, "createTime", (int) (w.time / 1000)));
                    total += w.amount;
                }
            }
            return J.o("totalWithdrawal", String.valueOf(total),
                    "withdrawalList", J.o("withdrawalNum", list.size(), "withdrawal", list));
        });
    }

    private static int withdrawnToday(Store st, User me) {
        int n = 0;
        for (Withdrawal w : st.withdrawals) {
            n += w.uId.equals(me.uId) && Store.fmt(w.time, "yyyy-MM-dd").equals(Store.today()) ? w.amount : 0;
        }
        return n;
    }

    private static String withdrawError(Store st, User me) {
        if (!me.wxBound) {
            return "请先绑定微信";
        } else if (me.phone == null) {
            return "请先绑定手机号";
        } else if (withdrawnToday(st, me) > 0) {
            return "今天已经提现过了，明天再来吧";
        } else if (me.gain / 10 < st.rule("minWithdraw")) {
            return "收益满" + st.rule("minWithdraw") + "才能提现";
        }
        return null;
    }

    private static boolean hasPaid(Store st, User me) {
        for (Order o : st.orders.values()) {
            if (o.uId.equals(me.uId) && o.state == 1) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject item(Store st, int itemId) {
        for (JsonElement e : st.seed.getAsJsonObject("mall").getAsJsonArray("items")) {
            if (J.i(e.getAsJsonObject(), "itemId", 0) == itemId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject itemList(Req q) {
        User me = q.me();
        JsonObject mall = q.st.seed.getAsJsonObject("mall");
        boolean first = !hasPaid(q.st, me);
        List<JsonObject> normal = new ArrayList<>(), high = new ArrayList<>(), tg = new ArrayList<>();
        for (JsonElement e : mall.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            String kind = J.s(it, "kind", "normal");
            JsonObject v = J.o("itemId", it.get("itemId"), "name", it.get("name"), "price", it.get("price"),
                    "priceStr", it.get("priceStr"), "desc", it.get("desc"), "isHighPrice", kind.equals("high") ? 1 : 0,
                    "timeLimitFlag", kind.equals("first") ? 1 : 0);
            if (kind.equals("high")) {
                high.add(v);
            } else if (kind.equals("tg")) {
                tg.add(v);
            } else if (!kind.equals("first") || first) {
                normal.add(v);
            }
        }
        return J.o("itemList", J.o("itemNum", normal.size(), "item", normal), "itemListHigh", J.o("itemNum", high.size(), "item", high),
                "itemListTg", J.o("itemNum", tg.size(), "item", tg), "tgShareUrl", J.s(mall, "tgShareUrl", "") + "?uId=" + me.uId,
                "tgShareFlag", tg.isEmpty() ? 0 : 1, "chargeDesc", mall.get("chargeDesc"), "isBan", 0,
                "timeLimitFlag", first ? 1 : 0, "bolBindWx", me.wxBound ? 1 : 0);
    }

    private static JsonObject newOrder(Req q) {
        User me = q.me();
        JsonObject it = item(q.st, q.i("itemId"));
        if (it == null) {
            throw new ApiError(1701, "商品不存在");
        }
        if (J.s(it, "kind", "").equals("first") && hasPaid(q.st, me)) {
            throw new ApiError(1702, "仅限首次充值");
        }
        int pType = q.i("pType");
        if (pType != 2 && pType != 3) {
            throw new ApiError(1703, "不支持的支付方式");
        }
        Order o = new Order();
        o.orderId = "O" + q.st.nextId();
        o.uId = me.uId;
        o.itemId = q.i("itemId");
        o.pType = pType;
        q.st.orders.put(o.orderId, o);
        int fen = J.i(it, "price", 0);
        String nonce = Long.toHexString(q.st.random.nextLong());
        return J.o("orderId", o.orderId,
                "ali", pType == 2 ? "out_trade_no=" + o.orderId + "&subject=" + J.s(it, "name", "")
                        + "&total_amount=" + String.format("%d.%02d", fen / 100, fen % 100) : null,
                "weixin", pType == 3 ? J.o("appId", "stub", "partnerId", "stub", "prepayId", o.orderId, "packageValue", "Sign=WXPay",
                        "nonceStr", nonce, "timeStamp", String.valueOf(Store.now() / 1000),
                        "sign", Integer.toHexString((o.orderId + nonce).hashCode())) : null);
    }

    private static JsonObject result(Req q) {
        User me = q.me();
        Order o = q.st.orders.get(q.s("orderId"));
        if (o == null || !o.uId.equals(me.uId)) {
            throw new ApiError(1704, "订单不存在");
        }
        JsonObject it = item(q.st, o.itemId);
        if (q.i("pResult") == 1 && o.state != 1) {
            o.state = 1;
            me.coins += J.i(it, "coins", 0);
        } else if (q.i("pResult") != 1 && o.state == 0) {
            o.state = 2;
        }
        boolean tg = o.state == 1 && J.s(it, "kind", "").equals("tg");
        return J.o("orderId", o.orderId, "status", o.state, "itemName", it.get("name"), "coinNum", me.coins,
                "tgShareUrl", tg ? J.s(q.st.seed.getAsJsonObject("mall"), "tgShareUrl", "") + "?uId=" + me.uId : "");
    }
}
