// Part of the stand-in server (fitserver.FitServer): accounts. Phone codes (printed to stdout, as
// the SMS would bring them), registration, the password login and its token, the user, password
// reset and change, bindings, log-off.
package fitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static fitserver.FitServer.fail;
import static fitserver.FitServer.obj;
import static fitserver.FitServer.ok;
import static fitserver.FitServer.on;
import static fitserver.FitServer.str;

final class Accounts {
    private static int codeSeq = 0;

    private Accounts() {
    }

    static void register() {
        on("POST", "/oauth/passwd", Accounts::login);
        on("POST", "/oauth/refresh", Accounts::refresh);
        on("GET", "/lossweight/user", r -> r.user == null ? signedOut() : user(r.user));
        on("POST", "/lossweight/user", Accounts::saveUser);
        on("POST", "/user/nickName", r -> setField(r, "nickName", r.get("value")));
        on("POST", "/user/headImg", r -> {
            if (r.user == null) return signedOut();
            String name = "head-" + r.userId() + "-" + Store.nextId() + ".jpg";
            Store.files.put(name, r.files.get("value"));
            r.user.addProperty("headImgUrl", FitServer.start() + "/files/" + name);
            return ok("headImgUrl", str(r.user, "headImgUrl"), "integralNum", 10);
        });
        on("POST", "/account/regist/phonecode", Accounts::registCode);
        on("POST", "/account/regist/phone", Accounts::regist);
        on("POST", "/account/passwd/backcode", r -> {
            JsonObject u = Store.userByPhone(r.get("userName"));
            if (u == null) return fail("APP40401", "该手机号未注册");
            return ok("smsId", sendCode(r.get("userName")), "accountType", "P");
        });
        on("POST", "/account/passwd/back", r -> {
            JsonObject u = Store.userByPhone(r.get("userName"));
            if (u == null) return fail("APP40401", "该手机号未注册");
            if (!codeOk(r.get("smsId"), r.get("userName"), r.get("code"))) return badCode();
            u.addProperty("pwd", r.get("newPasswd"));
            return ok("id", u.get("userId"));
        });
        on("PUT", "/account/passwd", r -> {
            JsonObject u = r.user != null ? r.user : Store.userByPhone(r.get("userName"));
            if (u == null) return signedOut();
            if (!String.valueOf(r.get("oldPwd")).equals(str(u, "pwd"))) return fail("APP40102", "原密码错误");
            u.addProperty("pwd", r.get("newPwd"));
            return ok();
        });
        on("GET", "/account/bind", r -> {
            if (r.user == null) return signedOut();
            return ok("binds", binds(r.user));
        });
        on("POST", "/account/bind/phonecode", r -> ok("smsId", sendCode(r.get("phoneNum"))));
        on("POST", "/account/bind/phone", r -> {
            if (r.user == null) return signedOut();
            if (!codeOk(r.get("smsId"), r.get("phoneNum"), r.get("code"))) return badCode();
            JsonObject other = Store.userByPhone(r.get("phoneNum"));
            if (other != null && other != r.user) return fail("APP40402", "该手机号已绑定其他账号");
            r.user.addProperty("userName", r.get("phoneNum"));
            if (r.get("pwd") != null) r.user.addProperty("pwd", r.get("pwd"));
            return ok("bindId", r.userId());
        });
        on("DELETE", "/account/bind/{id}", r -> {
            if (r.user == null) return signedOut();
            JsonArray others = r.user.has("otherBinds") ? r.user.getAsJsonArray("otherBinds") : new JsonArray();
            for (int i = 0; i < others.size(); i++) {
                if (r.part(0).equals(str(others.get(i).getAsJsonObject(), "bindId"))) others.remove(i);
            }
            return ok();
        });
        // a platform bound with what its login gave (bindType 2 QQ, 3 WeChat, 5 Weibo); WeChat hands only a code, so the user's name
        for (String[] p : new String[][]{{"qq", "2", "qqInfo"}, {"wechat", "3", ""}, {"sinaweibo", "5", "sinaweiboInfo"}}) {
            on("POST", "/account/bind/" + p[0], r -> {
                if (r.user == null) return signedOut();
                JsonObject info = r.json.has(p[2]) ? r.json.getAsJsonObject(p[2]) : obj("nickName", str(r.user, "nickName"), "openid", r.get("code"));
                JsonObject bind = obj("bindType", p[1], "nickName", str(info, "nickName"), "bindId", Store.nextId(), "userType", p[1],
                        "bindUserName", str(info, "openid"));
                if (!r.user.has("otherBinds")) r.user.add("otherBinds", new JsonArray());
                r.user.getAsJsonArray("otherBinds").add(bind);
                return ok("bindInfo", bind, "binds", binds(r.user));
            });
        }
        // log-off: apply, a phone code, the code checked, then the account goes
        on("POST", "/account/logoff/apply", r -> {
            if (r.user == null) return signedOut();
            String traceId = "T" + Store.nextId();
            Store.add("logoff", obj("traceId", traceId, "userId", r.userId(), "verified", false));
            return ok("traceId", traceId, "phoneNum", str(r.user, "userName"), "userType", str(r.user, "userType"),
                    "nickName", str(r.user, "nickName"));
        });
        on("POST", "/account/logoff/phoneCode", r -> {
            if (Store.find("logoff", "traceId", r.get("traceId")) == null) return fail("APP40403", "注销申请不存在");
            return ok("smsId", sendCode(r.get("phoneNum")));
        });
        on("POST", "/account/logoff/verify/phone", r -> {
            JsonObject t = Store.find("logoff", "traceId", r.get("traceId"));
            if (t == null) return fail("APP40403", "注销申请不存在");
            if (!codeOk(r.get("smsId"), r.get("phoneNum"), r.get("code"))) return badCode();
            t.addProperty("verified", true);
            return ok("traceId", r.get("traceId"));
        });
        on("POST", "/account/logoff", r -> {
            JsonObject t = Store.find("logoff", "traceId", r.get("traceId"));
            if (t == null || !t.get("verified").getAsBoolean()) return fail("APP40404", "请先验证手机号");
            int userId = t.get("userId").getAsInt();
            Store.users.remove(userId);
            Store.tokens.values().removeIf(id -> id == userId);
            return ok();
        });
        // "Y" when the data file's version is newer than the clientVer the app sends
        on("GET", "/appclient/checkupgrade", r -> {
            JsonObject up = Store.dataObj("upgrade");
            JsonObject reply = ok("update", newer(str(up, "version"), r.get("clientVer")) ? "Y" : "N");
            for (Map.Entry<String, JsonElement> e : up.entrySet()) reply.add(e.getKey(), e.getValue());
            return reply;
        });
    }

    /** The whole user, as the app keeps it (UserLosingweightInfo), at the top level of a SUCCESS. */
    static JsonObject user(JsonObject u) {
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("otherBinds") && !e.getKey().equals("pwd")) reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    /** Whether dotted version a is above b (1.10 > 1.9; a missing part counts 0). */
    static boolean newer(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? part(x[i]) : 0, i < y.length ? part(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static int part(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject signedOut() {
        return fail("APP40031", "登录已失效，请重新登录");
    }

    private static JsonObject badCode() {
        return fail("APP40101", "验证码错误");
    }

    private static Object login(FitServer.Req r) {
        JsonObject u = Store.userByPhone(r.get("userName"));
        if (u == null) return fail("APP40100", "账号不存在");
        if (!String.valueOf(r.get("password")).equals(str(u, "pwd"))) return fail("APP40102", "密码错误");
        return token(u);
    }

    private static Object refresh(FitServer.Req r) {
        Integer id = Store.refreshTokens.get(r.get("refreshToken"));
        JsonObject u = id == null ? null : Store.users.get(id);
        return u == null ? signedOut() : token(u);
    }

    private static JsonObject token(JsonObject u) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        int userId = u.get("userId").getAsInt();
        Store.tokens.put("bearer" + access, userId);
        Store.refreshTokens.put(refresh, userId);
        return ok("accessToken", access, "tokenType", "bearer", "refreshToken", refresh, "expiresIn", 7200,
                "scope", "all", "userId", userId);
    }

    /**
     * The app posts the whole user; what it sends replaces the stored fields (not the id, name, password or service type,
     * which a body-info save posts at its default 1). A number sent
     * as 0 was left unset (body info posts a new user with only height, weight, birth and sex) and keeps the stored value.
     */
    private static Object saveUser(FitServer.Req r) {
        if (r.user == null) return signedOut();
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
            String k = e.getKey();
            if (e.getValue().isJsonNull() || k.equals("id") || k.equals("userId") || k.equals("userName") || k.equals("pwd") || k.equals("serviceType")
                    || k.equals("resultCode") || k.equals("returnCode") || k.equals("errCode") || k.equals("errCodeDes")
                    || k.equals("returnMsg") || !r.user.has(k) || e.getValue().toString().equals("0")) continue;
            r.user.add(k, e.getValue());
        }
        return ok();
    }

    private static Object setField(FitServer.Req r, String field, String value) {
        if (r.user == null) return signedOut();
        r.user.addProperty(field, value);
        return ok();
    }

    private static Object registCode(FitServer.Req r) {
        String phone = r.get("userName");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("APP40105", "手机号格式不正确");
        if (Store.userByPhone(phone) != null) return ok("canUse", "N", "accountType", "P");
        return ok("canUse", "Y", "accountType", "CR00", "smsId", sendCode(phone));
    }

    private static Object regist(FitServer.Req r) {
        String phone = r.get("userName");
        if (Store.userByPhone(phone) != null) return fail("APP40106", "该手机号已注册");
        if (!codeOk(r.get("smsId"), phone, r.get("code"))) return badCode();
        String pwd = r.get("pwd");
        if (pwd == null || pwd.length() < 6) return fail("APP40107", "密码为6-16位数字或字母");
        int userId = Store.nextId();
        JsonObject u = Store.dataObj("newUser");
        u.addProperty("userId", userId);
        u.addProperty("userDisplayId", userId);
        u.addProperty("userName", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        Store.users.put(userId, u);
        return ok("id", userId);
    }

    /** Makes a phone code, prints it (the stand-in's SMS) and returns its smsId. */
    static String sendCode(String phone) {
        String code = String.format("%06d", (Math.abs((phone + (++codeSeq)).hashCode()) % 1000000));
        String smsId = "S" + Store.nextId();
        Store.codes.put(smsId, new String[]{phone, code});
        System.out.println("fitserver: phone code for " + phone + ": " + code);
        return smsId;
    }

    static boolean codeOk(String smsId, String phone, String code) {
        String[] sent = smsId == null ? null : Store.codes.get(smsId);
        return sent != null && sent[0].equals(phone) && sent[1].equals(code);
    }

    /** The phone binding, plus any others the user has (otherBinds). */
    private static JsonArray binds(JsonObject u) {
        JsonArray binds = new JsonArray();
        binds.add(obj("bindType", "0", "nickName", str(u, "nickName"), "bindId", str(u, "userId"),
                "userType", str(u, "userType"), "bindUserName", str(u, "userName")));
        if (u.has("otherBinds")) binds.addAll(u.getAsJsonArray("otherBinds"));
        return binds;
    }
}
