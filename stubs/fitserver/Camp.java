// Part of the stand-in server (fitserver.FitServer): the weight-loss camp. The class, its members
// and coach, the coach's messages, adverts, purchased services (data.json); rankings computed from
// the members' weights and the user's weighings; addresses, orders (made, never paid: billing
// answers unpaid), red packets and invites.
package fitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static fitserver.FitServer.arr;
import static fitserver.FitServer.fail;
import static fitserver.FitServer.num;
import static fitserver.FitServer.obj;
import static fitserver.FitServer.ok;
import static fitserver.FitServer.on;
import static fitserver.FitServer.str;

final class Camp {
    private Camp() {
    }

    static void register() {
        on("GET", "/lossweight/class/member/{id}", r -> ok("members", members(r.part(0)), "classDetail", clazz(r.part(0))));
        on("GET", "/lossweight/class/info/{id}", r -> {
            JsonObject c = clazz(r.part(0));
            return ok("clazz", obj("name", str(c, "name"), "classType", str(c, "classType"), "adminNum", members(r.part(0)).size()));
        });
        on("GET", "/lossweight/class/ranking/{id}", r -> ok("rankings", ranking(r.part(0), r.get("rankIndex"), r.get("rankType"))));
        on("POST", "/lossweight/user/messageBoard", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : Store.dataList("messageBoards")) {
                if (r.user == null || num(e.getAsJsonObject(), "classId") == num(r.user, "classId")) all.add(e.getAsJsonObject());
            }
            return ok("messageBoards", page(all, r));
        });
        on("GET", "/lossweight/user/advert", r -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : Store.dataList("adverts")) {
                if (r.get("showLocal") == null || r.get("showLocal").equals(str(e.getAsJsonObject(), "showLocal"))) ads.add(e);
            }
            return ok("adverts", ads);
        });
        on("GET", "/activity/official", r -> ok("activitys", Store.dataList("activities")));
        on("GET", "/lossweight/view/coachadver", r -> ok("adverts", Store.dataList("adverts")));
        on("GET", "/lossweight/user/planHis", r -> ok("totalCount", 0, "exercise", plan(r, "EXERCISE"), "shipu", plan(r, "FOOD")));
        on("GET", "/lossweight/user/lastCycleData", r -> {
            JsonObject u = r.user;
            String start = u == null ? "" : str(u, "cycleStart");
            return ok("cycleOrder", u == null ? 0 : num(u, "cycleOrder"), "start", start, "end", u == null ? "" : str(u, "cycleEnd"),
                    "aimCalorie", 2100, "aimReduce", 1.0);
        });
        on("GET", "/lossweight/register", r -> {
            if (r.user == null) return Accounts.signedOut();
            JsonArray services = new JsonArray();
            for (JsonElement e : Store.dataList("purchasedServices")) {
                if (num(e.getAsJsonObject(), "userId") == r.userId()) services.add(e);
            }
            for (JsonObject o : Store.of("orders", r.userId())) services.add(service(o));
            return ok("purchasedService", services);
        });
        // orders: made here, never paid
        on("POST", "/trade/order/pay", r -> {
            if (r.user == null) return Accounts.signedOut();
            JsonObject goods = goods(r.get("tradeFor"));
            if (goods == null) return fail("APP40501", "商品不存在");
            String tradeNo = "TN" + Store.nextId();
            Store.add("orders", obj("tradeNo", tradeNo, "userId", r.userId(), "tradeFor", r.get("tradeFor"),
                    "param", String.valueOf(r.get("param")), "tradeBody", str(goods, "name"), "tradeFee", num(goods, "price"),
                    "addrShow", str(goods, "addrShow"), "payStatus", 0, "gmtCreate", Records.now()));
            return ok("tradeNo", tradeNo, "tradeBody", str(goods, "name"), "userId", r.userId(), "goodsPrice", num(goods, "price"),
                    "tradeFee", num(goods, "price"), "pay_num", 1, "addrShow", str(goods, "addrShow"), "payment_type", 1);
        });
        on("POST", "/trade/order/addr", r -> {
            JsonObject o = Store.find("orders", "tradeNo", r.get("tradeNo"));
            if (o == null) return fail("APP40502", "订单不存在");
            o.addProperty("addrId", r.get("addrId"));
            return ok();
        });
        on("POST", "/trade/order", r -> {
            JsonObject o = Store.find("orders", "tradeNo", r.get("tradeNo"));
            if (o == null) return fail("APP40502", "订单不存在");
            o.addProperty("tradeChannel", r.get("tradeChannel"));
            if ("zhifubao".equals(r.get("tradeChannel"))) {
                return ok("service", "mobile.securitypay.pay", "orderString", "out_trade_no=" + str(o, "tradeNo"), "signContext", "",
                        "_input_charset", "utf-8", "subject", str(o, "tradeBody"), "payment_type", "1", "out_trade_no", str(o, "tradeNo"),
                        "seller_id", "stand-in", "total_fee", String.valueOf(num(o, "tradeFee") / 100.0), "notify_url", "",
                        "partner", "stand-in", "sign", "unsigned");
            }
            return ok("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + str(o, "tradeNo"),
                    "package", "Sign=WXPay", "noncestr", str(o, "tradeNo"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", "unsigned");
        });
        on("GET", "/trade/order/resultView", r -> {
            JsonObject o = Store.find("orders", "tradeNo", r.get("tradeNo"));
            String body = o == null ? "订单不存在" : "订单 " + str(o, "tradeNo") + "（" + str(o, "tradeBody") + "）：未支付";
            return new FitServer.Raw("text/html;charset=UTF-8",
                    ("<html><head><meta charset=\"utf-8\"></head><body><p id=\"result\">" + body + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        });
        // web pages the app opens: the camp sign-up (its pay button hands the order to the app's bridge, WebActivity.JsBridge) and diet
        on("GET", "/lossweight/sign/LIST", r -> {
            StringBuilder body = new StringBuilder();
            for (JsonElement e : Store.dataList("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!"LOSSWEIGHT".equals(str(g, "tradeFor"))) continue;
                body.append("<p>").append(str(g, "name")).append(" ￥").append(num(g, "price") / 100.0).append(" <button onclick=\"duoruiapp.defaultPay('")
                        .append("LOSSWEIGHT___").append(r.userId()).append("___").append(num(g, "id")).append("')\">立即报名</button></p>");
            }
            return html("报名减脂营", body.toString());
        });
        on("GET", "/lossweight/diet", r -> {
            if (r.user == null) return Accounts.signedOut();
            // the day's intake: Mifflin-St Jeor BMR x 1.2 less 500 kcal (at least 1200), split 3:4:3 over the meals
            int age = java.time.LocalDate.now().getYear() - num(r.user, "birthYear");
            double bmr = 10 * num(r.user, "weightNow") / 1000.0 + 6.25 * num(r.user, "height") - 5 * age + ("MALE".equals(str(r.user, "sex")) ? 5 : -161);
            long kcal = Math.max(1200, Math.round(bmr * 1.2 - 500));
            return html("今日食谱", "<p id=\"kcal\">今日摄入" + kcal + "千卡</p><p>早餐" + kcal * 3 / 10 + "千卡</p><p>午餐" + kcal * 4 / 10
                    + "千卡</p><p>晚餐" + kcal * 3 / 10 + "千卡</p>");
        });
        on("GET", "/lossweight/diet/advice", r -> {
            // body fat against the healthy band of the sex (men 10-20 %, women 20-30 %)
            double fat = FitServer.dbl(obj("f", r.get("bodyFat")), "f");
            int low = "MALE".equals(r.get("sex")) ? 10 : 20;
            String advice = fat <= 0 ? "称重后可得到饮食建议" : fat > low + 10 ? "体脂偏高：少油少糖，主食减三分之一，每餐七分饱"
                    : fat < low ? "体脂偏低：保证主食和蛋白质，少食多餐" : "体脂正常：均衡饮食，保持现在的饭量";
            return html("饮食建议", "<p id=\"advice\">" + advice + "</p>");
        });
        // addresses
        on("GET", "/user/addr", r -> ok("addrs", arr(Store.of("addrs", r.userId())), "addr", defaultAddr(r.userId())));
        on("GET", "/user/addr/default", r -> ok("addr", defaultAddr(r.userId()), "addrs", arr(Store.of("addrs", r.userId()))));
        on("POST", "/user/addr", r -> saveAddr(r, null));
        on("PUT", "/user/addr/{id}", r -> saveAddr(r, r.part(0)));
        on("POST", "/user/addr/{id}", r -> saveAddr(r, r.part(0)));
        // the phone and health form of a camp registration
        on("GET", "/lossweight/sign/register/phoneNum", r -> ok("phoneNum", r.user == null ? "" : str(r.user, "userName")));
        on("POST", "/lossweight/sign/register/phoneNum", r -> {
            Store.add("registerPhones", obj("userId", r.userId(), "registerId", r.get("registerId"), "phoneNum", r.get("phoneNum")));
            return ok();
        });
        on("GET", "/lossweight/sign/register/health", r -> {
            JsonObject u = r.user == null ? new JsonObject() : r.user;
            JsonObject health = Store.find("registerHealth", "registerId", r.get("registerId"));
            return ok("registerInfo", health != null ? health.get("registerInfo") : obj("id", r.getInt("registerId", 0), "birthYear", num(u, "birthYear"),
                    "birthMonth", num(u, "birthMonth"), "height", num(u, "height"), "weightNow", num(u, "weightNow"), "sex", str(u, "sex")),
                    "healthInfo", health == null ? new JsonObject() : health.get("healthInfo"));
        });
        on("PUT", "/lossweight/sign/register/health", r -> {
            // the form's registerInfo.x and healthInfo.x fields, kept as the two objects the GET answers
            JsonObject row = obj("userId", r.userId(), "registerId", r.get("registerId"), "registerInfo", new JsonObject(), "healthInfo", new JsonObject());
            for (java.util.Map.Entry<String, String> e : r.form.entrySet()) {
                String[] key = e.getKey().split("\\.", 2);
                if (key.length == 2 && row.has(key[0])) row.getAsJsonObject(key[0]).addProperty(key[1], e.getValue());
            }
            Store.list("registerHealth").removeIf(h -> String.valueOf(r.get("registerId")).equals(str(h, "registerId")));
            Store.add("registerHealth", row);
            return ok();
        });
        // red packets: made when a weighing or a card earns one (Records), listed and received here
        on("GET", "/lossweight/hb", r -> {
            List<JsonObject> hbs = Store.of("hbs", r.userId());
            return ok("account", obj("id", r.userId(), "accountType", "WECHAT", "nickName", str(r.user, "nickName"), "unionId", "",
                    "headUrl", "", "bindTime", ""), "allCashNum", cash(r.userId(), false), "cycleCashNum", cash(r.userId(), false),
                    "receiveAcount", obj("id", r.userId(), "accountType", "WECHAT", "nickName", str(r.user, "nickName"), "unionId", "",
                            "headUrl", "", "bindTime", ""), "hbs", page(hbs, r));
        });
        on("GET", "/lossweight/hb/stats", r -> ok("todayCashNum", cash(r.userId(), true), "allCashNum", cash(r.userId(), false),
                "cycleCashNum", cash(r.userId(), false), "yesterdayCashNum", 0, "cashNum", 0, "hbType", 0));
        on("POST", "/lossweight/hb/receive", r -> {
            JsonObject hb = Store.find("hbs", "id", r.get("hbId"));
            if (hb == null) return fail("APP40601", "红包不存在");
            hb.addProperty("hbStatus", "RECEIVED");
            return ok("hb", hb);
        });
        on("POST", "/lossweight/hb/receive/wechat", r -> ok("nickName", r.user == null ? "" : str(r.user, "nickName")));
        on("GET", "/invite/friend/hb", r -> ok("invites", arr(Store.of("invites", r.userId()))));
        on("GET", "/invite/friend/{id}", r -> {
            int userId = Integer.parseInt(r.part(0));
            List<JsonObject> invites = Store.of("invites", userId);
            int cash = 0;
            for (JsonObject i : invites) cash += num(i, "userHb");
            return ok("data", obj("invitedCash", cash, "invitedUsers", invites.size(),
                    "inviteUrl", Store.data.get("inviteUrl").getAsString() + "?userId=" + userId), "invites", arr(invites));
        });
    }

    static JsonObject clazz(String classId) {
        for (JsonElement e : Store.dataList("classes")) {
            if (classId.equals(str(e.getAsJsonObject(), "classId"))) return e.getAsJsonObject();
        }
        return obj("classId", classId, "name", "", "headUrl", "", "groupId", "", "status", "", "startDate", "", "endDate", "",
                "alias", "", "classinWeekday", 0, "currentNum", 0, "cycleOrder", 0, "cycleTotalDays", 0, "classType", "");
    }

    /** The class's members: the coach and others from data.json, and the users placed in the class. */
    static JsonArray members(String classId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.dataList("members")) {
            if (classId.equals(str(e.getAsJsonObject(), "classId"))) out.add(member(e.getAsJsonObject(), str(e.getAsJsonObject(), "classRole")));
        }
        for (JsonObject u : Store.users.values()) {
            if (classId.equals(str(u, "classId"))) out.add(member(u, "STUDENT"));
        }
        return out;
    }

    private static JsonObject member(JsonObject m, String role) {
        return obj("classRole", role, "nickName", str(m, "nickName"), "classId", num(m, "classId"), "userId", num(m, "userId"),
                "sex", str(m, "sex"), "headUrl", m.has("headUrl") ? str(m, "headUrl") : "", "userSign", m.has("userSign") ? str(m, "userSign") : "");
    }

    /**
     * Weight lost (grams; girth in cm for rankIndex 18) this week or over the camp, biggest first: reduce holds the asked
     * rankType's (WEEK or ALL), reduceAll the camp's.
     * A member's weights come from data.json; a user's from their weighings.
     */
    static JsonArray ranking(String classId, String rankIndex, String rankType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : members(classId)) {
            JsonObject m = e.getAsJsonObject();
            if ("COACH".equals(str(m, "classRole"))) continue;
            JsonObject u = Store.users.get(num(m, "userId"));
            float[] w = "18".equals(rankIndex) ? (u != null ? Records.waistChange(num(m, "userId")) : seeded(m, "waistReduceAll", "waistReduce"))
                    : u != null ? Records.weightChange(u) : seeded(m, "reduceAll", "reduce");
            float reduceAll = w[0];
            float reduce = w[1];
            rows.add(obj("userId", num(m, "userId"), "userName", "", "nickName", str(m, "nickName"), "sex", str(m, "sex"),
                    "headUrl", str(m, "headUrl"), "sortNum", 0, "reduce", "WEEK".equals(rankType) ? reduce : reduceAll, "reduceAll", reduceAll));
        }
        String key = "WEEK".equals(rankType) ? "reduce" : "reduceAll";
        rows.sort((a, b) -> Double.compare(FitServer.dbl(b, key), FitServer.dbl(a, key)));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("sortNum", i + 1);
        return arr(rows);
    }

    private static float[] seeded(JsonObject member, String all, String week) {
        for (JsonElement e : Store.dataList("members")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "userId") == num(member, "userId")) return new float[]{(float) FitServer.dbl(m, all), (float) FitServer.dbl(m, week)};
        }
        return new float[]{0, 0};
    }

    private static JsonObject plan(FitServer.Req r, String type) {
        return obj("id", 0, "userId", r.userId(), "serviceUserId", r.user == null ? 0 : num(r.user, "serviceUserId"), "planType", type,
                "sourceFrom", "", "changeType", "", "gmtModified", "");
    }

    private static JsonObject goods(String tradeFor) {
        for (JsonElement e : Store.dataList("goods")) {
            if (str(e.getAsJsonObject(), "tradeFor").equals(tradeFor)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An order as a purchased service: waiting for payment (payStatus 0), not placed in a class. */
    private static JsonObject service(JsonObject o) {
        return obj("id", Integer.parseInt(str(o, "tradeNo").substring(2)), "serviceName", str(o, "tradeBody"), "classId", 0, "className", "",
                "serviceStatus", "UNPAID", "dataComplete", false, "startDate", "", "endDate", "", "payStatus", 0, "payTime", "",
                "payNum", num(o, "tradeFee"));
    }

    private static JsonElement defaultAddr(int userId) {
        for (JsonObject a : Store.of("addrs", userId)) {
            if ("Y".equals(str(a, "isDefault"))) return a;
        }
        List<JsonObject> all = Store.of("addrs", userId);
        return all.isEmpty() ? new JsonObject() : all.get(0);
    }

    private static Object saveAddr(FitServer.Req r, String addrId) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject a = addrId == null ? null : Store.find("addrs", "addrId", addrId);
        if (a == null) {
            a = Store.add("addrs", obj("addrId", String.valueOf(Store.nextId()), "userId", String.valueOf(r.userId())));
        }
        for (String k : new String[]{"name", "addrDetail", "phoneNum", "isDefault"}) {
            a.addProperty(k, r.get(k) == null ? "" : r.get(k));
        }
        if ("Y".equals(str(a, "isDefault"))) {
            for (JsonObject o : Store.of("addrs", r.userId())) if (o != a) o.addProperty("isDefault", "N");
        }
        return ok("addr", a);
    }

    /** Red packets in fen: today's or all. */
    static int cash(int userId, boolean today) {
        int sum = 0;
        for (JsonObject hb : Store.of("hbs", userId)) {
            if (!today || String.valueOf(str(hb, "prodDate")).startsWith(java.time.LocalDate.now().toString())) sum += num(hb, "cashNum");
        }
        return sum;
    }

    /** A small plain HTML page. */
    static FitServer.Raw html(String title, String body) {
        return new FitServer.Raw("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** One page of rows: pageStart is an offset (the app sends page * pageSize), pageSize the count (20 if none). */
    static JsonArray page(List<JsonObject> rows, FitServer.Req r) {
        int from = Math.max(0, r.getInt("pageStart", 0));
        int size = r.getInt("pageSize", 0);
        if (size <= 0) size = 20;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) out.add(rows.get(i));
        return out;
    }
}
