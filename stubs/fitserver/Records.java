// Part of the stand-in server (fitserver.FitServer): what the user records and reads back.
// Weighings (day reports) and the week reports, weight curve, extremes and rankings computed from
// them; girths and health curves; diaries with their photos; forum cards, likes, comments and the
// messages they make; immunity and fitness tests; the end-of-service report.
package fitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static fitserver.FitServer.arr;
import static fitserver.FitServer.dbl;
import static fitserver.FitServer.fail;
import static fitserver.FitServer.num;
import static fitserver.FitServer.obj;
import static fitserver.FitServer.ok;
import static fitserver.FitServer.on;
import static fitserver.FitServer.str;

final class Records {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Records() {
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static void register() {
        // weighings
        on("POST", "/lossweight/report/day", Records::addDay);
        on("GET", "/lossweight/report/day", r -> ok("dayReports", Camp.page(newestFirst(days(r.userId())), r), "checkDayList", new JsonArray(),
                "classId", r.user == null ? 0 : num(r.user, "classId"), "className", "", "diaries", new JsonArray(),
                "weekReports", new JsonArray()));
        on("GET", "/lossweight/checkDayDetail/{u}/{id}.do", r -> {
            JsonObject d = Store.find("days", "reportId", r.part(1));
            return d == null ? fail("APP40701", "报告不存在") : obj("reqResult", "0", "resultCode", "SUCCESS", "detail", d);
        });
        on("GET", "/lossweight/report/week", r -> ok("weekReports", Camp.page(weeks(r.user), r), "dayReports", new JsonArray(),
                "diaries", new JsonArray()));
        on("GET", "/lossweight/weekReportDetail/{u}/{day}.do", r -> {
            JsonObject u = Store.users.get(Integer.parseInt(r.part(0)));
            for (JsonObject w : weeks(u)) {
                if (r.part(1).equals(str(w, "startDay")) || r.part(1).equals(str(w, "reportId"))) {
                    return obj("reqResult", "0", "resultCode", "SUCCESS", "detail", w);
                }
            }
            return obj("reqResult", "1", "resultCode", "FAIL", "errCode", "APP40702", "errCodeDes", "周报不存在");
        });
        on("GET", "/lossweight/user/dayaim", r -> ok("day", obj("orderNum", daysIn(r.user), "calorie", 300, "weightLoss", 100)));
        on("GET", "/healthcenter/weight/user/extreme", r -> {
            List<JsonObject> days = days(r.userId());
            JsonObject min = null;
            JsonObject max = null;
            for (JsonObject d : days) {
                if (min == null || dbl(d, "weight") < dbl(min, "weight")) min = d;
                if (max == null || dbl(d, "weight") > dbl(max, "weight")) max = d;
            }
            return ok("minWeight", min == null ? new JsonObject() : min, "maxWeight", max == null ? new JsonObject() : max);
        });
        on("POST", "/lossweight/user/weightCurve", Records::weightCurve);
        // girths and health curves
        on("POST", "/lossweight/health/bodyRound", r -> {
            String time = now();
            for (JsonElement e : r.json.getAsJsonArray("healthinfos")) {
                JsonObject h = e.getAsJsonObject();
                Store.add("girths", obj("userId", r.userId(), "healthType", str(h, "healthType"), "name", str(h, "name"),
                        "val", str(h, "val"), "recordTime", time));
            }
            return ok();
        });
        on("GET", "/lossweight/health/bodyRound", r -> {
            JsonArray curves = curves(r.userId(), String.valueOf(r.get("healthTypes")), r.get("startTime"), r.get("endTime"), true);
            return ok("datas", curves, "healCurveList", curves);
        });
        on("POST", "/healthcenter/curves", r -> ok("curveDatas", curves(r.userId(), String.valueOf(r.get("healthTypes")),
                r.get("startTime"), r.get("endTime"), false)));
        // diaries
        on("POST", "/lossweight/diary", Records::addDiary);
        on("GET", "/lossweight/diary/lastClass", r -> ok("classId", r.user == null ? 0 : num(r.user, "classId"),
                "className", r.user == null ? "" : str(Camp.clazz(str(r.user, "classId")), "name"),
                "diaries", Camp.page(newestFirst(Store.of("diaries", r.userId())), r)));
        on("GET", "/lossweight/diary/class", r -> {
            JsonArray classes = new JsonArray();
            if (r.user != null && num(r.user, "classId") != 0) {
                List<JsonObject> ds = Store.of("diaries", r.userId());
                classes.add(obj("classId", num(r.user, "classId"), "serviceUserId", num(r.user, "serviceUserId"),
                        "serviceName", str(Camp.clazz(str(r.user, "classId")), "name"), "className", str(Camp.clazz(str(r.user, "classId")), "name"),
                        "startDate", str(r.user, "startTime"), "endDate", str(r.user, "endTime"),
                        "startPath", ds.isEmpty() ? "" : str(ds.get(0), "picUrl"), "endPath", ds.isEmpty() ? "" : str(ds.get(ds.size() - 1), "picUrl")));
            }
            return ok("classes", classes);
        });
        on("GET", "/lossweight/diary/class/{id}", r -> ok("diaries", Camp.page(newestFirst(Store.of("diaries", r.userId())), r)));
        on("GET", "/lossweight/diary/service/{id}", r -> ok("diaries", Camp.page(newestFirst(Store.of("diaries", r.userId())), r),
                "diaryListAll", arr(Store.of("diaries", r.userId())), "classId", r.user == null ? 0 : num(r.user, "classId"),
                "className", r.user == null ? "" : str(Camp.clazz(str(r.user, "classId")), "name")));
        on("GET", "/lossweight/diaryDetail/{u}/{id}.do", r -> {
            JsonObject d = Store.find("diaries", "diaryId", r.part(1));
            return d == null ? fail("APP40801", "日记不存在") : obj("reqResult", "0", "resultCode", "SUCCESS", "detail", d);
        });
        on("GET", "/lossweight/diary/{id}", r -> {
            JsonObject d = Store.find("diaries", "diaryId", r.part(0));
            return d == null ? fail("APP40801", "日记不存在") : ok("detail", d);
        });
        on("POST", "/lossweight/diary/{id}", r -> {
            Store.list("diaries").removeIf(d -> r.part(0).equals(str(d, "diaryId")) && num(d, "userId") == r.userId());
            return ok();
        });
        on("GET", "/files/{name}", r -> {
            byte[] b = Store.files.get(r.part(0));
            return b == null ? null : new FitServer.Raw("application/octet-stream", b);
        });
        // forum
        on("GET", "/lossweight/forum/class/{id}", r -> ok("forums", forums(r, f -> r.part(0).equals(str(f, "classId")))));
        // the user's own cards, or with isToday=Y today's
        on("GET", "/lossweight/forum/user", r -> ok("forums", forums(r, f -> num(f, "userId") == r.userId() && (!"Y".equals(r.get("isToday"))
                || String.valueOf(str(f, "gmtCreate")).startsWith(LocalDate.now().toString())))));
        on("POST", "/lossweight/forum/class/{id}", Records::addForum);
        on("GET", "/lossweight/forum/{id}", r -> {
            JsonObject f = Store.find("forums", "forumId", r.part(0));
            return f == null ? fail("APP40901", "动态不存在") : ok("forumData", forum(f, r.userId()));
        });
        on("POST", "/lossweight/forum/actionup/{id}", r -> act(r, "up", null));
        on("DELETE", "/lossweight/forum/actionup/{id}", r -> {
            JsonObject f = Store.find("forums", "forumId", r.part(0));
            if (f == null) return fail("APP40901", "动态不存在");
            JsonArray ups = f.getAsJsonArray("upActions");
            for (int i = ups.size() - 1; i >= 0; i--) if (num(ups.get(i).getAsJsonObject(), "userId") == r.userId()) ups.remove(i);
            return ok();
        });
        on("POST", "/lossweight/forum/actiondiscuss/{id}", r -> act(r, "discuss", r.get("actContent")));
        on("GET", "/lossweight/message/forum", r -> {
            List<JsonObject> msgs = newestFirst(Store.of("messages", r.userId()));
            for (JsonObject m : msgs) m.addProperty("read", "Y");
            return ok("messages", Camp.page(msgs, r));
        });
        on("GET", "/lossweight/message/forum/unreadcount", r -> {
            int n = 0;
            for (JsonObject m : Store.of("messages", r.userId())) if (!"Y".equals(str(m, "read"))) n++;
            return ok("id", r.getInt("id", 0), "count", n);
        });
        // tests
        on("GET", "/lossweight/immunitytest", r -> ok("tests", Camp.page(newestFirst(Store.of("immunityTests", r.userId())), r)));
        on("POST", "/lossweight/immunitytest", r -> addTest(r, "immunityTests"));
        // the immunity test page (its answers posted to the POST above, then its report shown) and a test's report page
        on("GET", "/lossweight/immunitytest/html", r -> r.get("id") != null ? immunityReport(r.get("id")) : Camp.html("免疫力测试", immunityForm()));
        on("GET", "/lossweight/immunitytest/report/{id}", r -> immunityReport(r.part(0)));
        on("GET", "/lossweight/fitnesstest", r -> ok("fitnessTests", Camp.page(newestFirst(Store.of("fitnessTests", r.userId())), r),
                "tests", new JsonArray()));
        on("POST", "/lossweight/fitnesstest", r -> addTest(r, "fitnessTests"));
        // the report at the end of a service
        on("GET", "/lossweight/user/service/report", r -> {
            JsonArray reports = new JsonArray();
            if (r.user != null && num(r.user, "classId") != 0) {
                reports.add(obj("classId", num(r.user, "classId"), "serviceUserId", num(r.user, "serviceUserId"),
                        "start", str(r.user, "startTime"), "end", str(r.user, "endTime"),
                        "serviceName", str(Camp.clazz(str(r.user, "classId")), "name"), "className", str(Camp.clazz(str(r.user, "classId")), "name"),
                        "endReport", "N", "picUrl", ""));
            }
            return ok("reports", reports);
        });
        on("GET", "/lossweight/user/service/report/service/{id}", Records::serviceReport);
    }

    // ---- weighings ------------------------------------------------------------------------------

    static List<JsonObject> days(int userId) {
        List<JsonObject> out = Store.of("days", userId);
        out.sort((a, b) -> String.valueOf(str(a, "recordTime")).compareTo(String.valueOf(str(b, "recordTime"))));
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static int daysIn(JsonObject u) {
        try {
            return (int) (LocalDate.now().toEpochDay() - LocalDate.parse(str(u, "startTime").substring(0, 10)).toEpochDay()) + 1;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A weighing: kept whole; the user's current weight follows it; the first one of a day earns a red packet. */
    private static Object addDay(FitServer.Req r) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject d = r.json.deepCopy();
        int reportId = Store.nextId();
        d.addProperty("reportId", reportId);
        d.addProperty("userId", String.valueOf(r.userId()));
        d.addProperty("classId", num(r.user, "classId"));
        if (str(d, "recordTime") == null) d.addProperty("recordTime", now());
        String day = str(d, "recordTime").substring(0, 10);
        boolean first = true;
        for (JsonObject o : Store.of("days", r.userId())) if (String.valueOf(str(o, "recordTime")).startsWith(day)) first = false;
        d.addProperty("uploadStatus", 1);
        Store.add("days", d);
        int grams = (int) Math.round(dbl(d, "weight") * 1000);
        if (grams > 0) {
            r.user.addProperty("weightNow", grams);
            if (day.equals(LocalDate.now().toString())) r.user.addProperty("weighToday", "Y");
        }
        return ok("reportId", reportId, "trackNo", reportId, "envelope", grant(r, first ? 20 : 0, 5), "unBindWechat", "N");
    }

    /** A red packet of cash fen (none for 0) for the user, and the envelope that tells of it. */
    static JsonObject grant(FitServer.Req r, int cash, int hbType) {
        if (cash > 0) {
            Store.add("hbs", obj("id", Store.nextId(), "userId", r.userId(), "serviceUserId", num(r.user, "serviceUserId"), "prodDate", now().substring(0, 10),
                    "cashNum", cash, "hbType", hbType, "hbStatus", "WAIT", "failedDesc", "", "sendTime", "", "tradeId", 0, "gmtCreate", now()));
        }
        return envelope(cash, Camp.cash(r.userId(), false));
    }

    static JsonObject envelope(int cash, int all) {
        return obj("cashNum", cash, "allCashNum", all, "cycleCashNum", all, "todayCashNum", cash, "yesterdayCashNum", 0, "hbType", 1,
                "titleOut", "", "titleIn", "", "detail", "", "unBindWechat", "N");
    }

    /** {lost over the camp, lost this week} in grams, from the user's first weight and weighings. */
    static float[] weightChange(JsonObject u) {
        List<JsonObject> days = days(num(u, "userId"));
        float initial = num(u, "weightInitial");
        float now = days.isEmpty() ? num(u, "weightNow") : (float) dbl(days.get(days.size() - 1), "weight") * 1000;
        float weekStart = now;
        String weekAgo = LocalDate.now().minusDays(7).toString();
        for (JsonObject d : days) {
            if (String.valueOf(str(d, "recordTime")).compareTo(weekAgo) >= 0) {
                weekStart = (float) dbl(d, "weight") * 1000;
                break;
            }
        }
        return new float[]{Math.max(0, initial - now), Math.max(0, weekStart - now)};
    }

    /** {waist lost over the camp, this week} in cm, from the girths the user posted (healthType 18 waist). */
    static float[] waistChange(int userId) {
        List<JsonObject> w = new ArrayList<>();
        for (JsonObject g : Store.of("girths", userId)) if ("18".equals(str(g, "healthType"))) w.add(g);
        if (w.size() < 2) return new float[]{0, 0};
        float first = (float) dbl(w.get(0), "val");
        float last = (float) dbl(w.get(w.size() - 1), "val");
        return new float[]{Math.max(0, first - last), Math.max(0, (float) dbl(w.get(w.size() - 2), "val") - last)};
    }

    /** Week reports for the camp's finished weeks (7 days from startTime), from the weighings in each. */
    static List<JsonObject> weeks(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        if (u == null || str(u, "startTime") == null || str(u, "startTime").isEmpty()) return out;
        LocalDate start = LocalDate.parse(str(u, "startTime").substring(0, 10));
        List<JsonObject> days = days(num(u, "userId"));
        float before = num(u, "weightInitial") / 1000f;
        for (int week = 0; !start.plusDays(7L * week + 6).isAfter(LocalDate.now().minusDays(1)); week++) {
            LocalDate from = start.plusDays(7L * week);
            LocalDate to = from.plusDays(6);
            JsonObject last = null;
            float min = 0;
            for (JsonObject d : days) {
                String day = str(d, "recordTime").substring(0, 10);
                if (day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) <= 0) {
                    last = d;
                    if (min == 0 || dbl(d, "weight") < min) min = (float) dbl(d, "weight");
                }
            }
            float weight = last == null ? before : (float) dbl(last, "weight");
            float aim = num(u, "weightAim") / 1000f;
            JsonObject w = obj("reportId", num(u, "userId") * 100 + week + 1, "userId", str(u, "userId"), "classId", num(u, "classId"),
                    "weekOrder", week + 1, "startDay", from.toString(), "endDay", to.toString(), "weekRealReduce", round(before - weight),
                    "weight", weight, "weekLastWeight", before, "awayAimWeight", round(weight - aim), "aimWeight", aim,
                    "weekMinWeight", min == 0 ? weight : min, "aimReduce", 1.0, "weekAimReduce", 1.0, "aimCalorie", 2100,
                    "title", "第" + (week + 1) + "周小结", "titleSummary", "", "summary", "", "score", last == null ? 0 : dbl(last, "score"),
                    "recStatus", "Y", "uploadStatus", 1, "dietNumber", 0, "guzzleNumber", 0, "doTime", 0, "doCalorie", 0,
                    "weightOffset", round(weight - before));
            for (String k : new String[]{"bodyFat", "viscusFat", "bone", "protein", "muscle", "skeletal", "bmr", "moisture", "bmi",
                    "muscleMass", "waterContent", "fatContent", "fatFreeWeight", "subcutaneousFat"}) {
                w.addProperty(k, last == null ? 0 : dbl(last, k));
                w.addProperty(k + "Offset", 0);
            }
            out.add(w);
            before = weight;
        }
        return newestFirst(out);
    }

    private static float round(float v) {
        return Math.round(v * 10) / 10f;
    }

    /** The weight curve: one point (kg, "MM-dd") a day, the day's last weighing, oldest first; dayNum days up to baseDate. */
    private static Object weightCurve(FitServer.Req r) {
        if (r.user == null) return Accounts.signedOut();
        int dayNum = r.getInt("dayNum", 30);
        LocalDate base;
        try {
            base = LocalDate.parse(String.valueOf(r.get("baseDate")).substring(0, 10));
        } catch (RuntimeException e) {
            base = LocalDate.now();
        }
        LocalDate from = base.minusDays(dayNum - 1);
        java.util.TreeMap<String, JsonObject> perDay = new java.util.TreeMap<>();
        for (JsonObject d : days(r.userId())) {
            String day = str(d, "recordTime").substring(0, 10);
            if (day.compareTo(from.toString()) >= 0 && day.compareTo(base.toString()) <= 0) perDay.put(day, d);
        }
        JsonArray datas = new JsonArray();
        int i = 0;
        for (Map.Entry<String, JsonObject> e : perDay.entrySet()) {
            datas.add(obj("value", dbl(e.getValue(), "weight"), "rdate", e.getKey().substring(5), "num", ++i));
        }
        return ok("start", from.toString(), "end", base.toString(), "datas", datas);
    }

    /** The weighing's field each body type's curve takes (the app's ranges per type: HealthCurvePresenter.getRangeByType). */
    private static final Map<String, String> WEIGHING_TYPES = Map.of("01", "weight", "02", "bodyFat", "06", "moisture", "07", "bone",
            "08", "muscle", "09", "viscusFat", "11", "bmi");

    /**
     * One curve per type: girths (17-22) from those posted, body types from the weighings (fasting, emptyStomach "Y",
     * when resonable is 1). iso: recordTime as ISO text (the GET's HelthHistory reads a Date), else "yyyy-MM-dd HH:mm:ss".
     */
    private static JsonArray curves(int userId, String types, String start, String end, boolean iso) {
        JsonArray out = new JsonArray();
        for (String t : types.split(",")) {
            t = t.trim();
            if (t.isEmpty()) continue;
            JsonObject param = null;
            for (JsonElement e : Store.dataList("healthTypes")) {
                if (t.equals(str(e.getAsJsonObject(), "healthType"))) param = e.getAsJsonObject();
            }
            if (param == null) {
                param = obj("healthType", t, "healthName", "", "unit", "", "minVal", "0", "maxVal", "0", "scale", "1", "color", "#2196F3", "sortId", 0);
            }
            JsonArray values = new JsonArray();
            String field = WEIGHING_TYPES.get(t);
            for (JsonObject g : field == null ? Store.of("girths", userId) : days(userId)) {
                String time = str(g, "recordTime");
                if ((field != null || t.equals(str(g, "healthType"))) && (start == null || time.compareTo(start) >= 0)
                        && (end == null || time.substring(0, 10).compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                    values.add(obj("val", field == null ? str(g, "val") : str(g, field) == null ? "0" : str(g, field),
                            "recordTime", iso ? time.replace(' ', 'T') + "Z" : time, "emptyStomach", num(g, "resonable") == 1 ? "Y" : "N"));
                }
            }
            out.add(obj("parameter", param, "values", values));
        }
        return out;
    }

    // ---- diaries --------------------------------------------------------------------------------

    private static Object addDiary(FitServer.Req r) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : r.form.entrySet()) d.addProperty(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) d.add(e.getKey(), e.getValue());
        // a diaryId the app sends is an edit of that diary (DiaryUploadTask sends it only then)
        JsonObject old = Store.find("diaries", "diaryId", str(d, "diaryId"));
        int diaryId = old != null ? num(old, "diaryId") : Store.nextId();
        d.addProperty("diaryId", diaryId);
        // the ids the app sends, else the signed-in user's
        if (num(d, "userId") == 0) d.addProperty("userId", String.valueOf(r.userId()));
        if (num(d, "classId") == 0) d.addProperty("classId", num(r.user, "classId"));
        if (num(d, "serviceUserId") == 0) d.addProperty("serviceUserId", num(r.user, "serviceUserId"));
        if (str(d, "diaryType") == null) d.addProperty("diaryType", "NORMAL");
        if (str(d, "diaryDate") == null) d.addProperty("diaryDate", LocalDate.now().toString());
        d.addProperty("crateDate", old != null ? str(old, "crateDate") : now());
        String picUrl = "";
        String picUrl2 = "";
        int n = 0;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = "diary-" + diaryId + "-" + (n++) + ".jpg";
            Store.files.put(name, f.getValue());
            if (n == 1) picUrl = FitServer.start() + "/files/" + name;
            else picUrl2 = FitServer.start() + "/files/" + name;
        }
        if (!picUrl.isEmpty() || str(d, "picUrl") == null) d.addProperty("picUrl", picUrl);
        if (!picUrl2.isEmpty() || str(d, "picUrl2") == null) d.addProperty("picUrl2", picUrl2);
        if (old != null) Store.list("diaries").set(Store.list("diaries").indexOf(old), d);
        else Store.add("diaries", d);
        return ok("diaryId", diaryId, "picUrl", str(d, "picUrl"), "picUrl2", str(d, "picUrl2"));
    }

    // ---- forum ----------------------------------------------------------------------------------

    /** Cards, newest first, below the forumId cursor (0: from the newest), pageSize of them. */
    private static JsonArray forums(FitServer.Req r, java.util.function.Predicate<JsonObject> which) {
        int below = r.getInt("forumId", 0);
        int size = r.getInt("pageSize", 20);
        List<JsonObject> all = new ArrayList<>(Store.list("forums"));
        all.sort((a, b) -> num(b, "forumId") - num(a, "forumId"));
        JsonArray out = new JsonArray();
        for (JsonObject f : all) {
            if (out.size() >= size) break;
            if ((below <= 0 || num(f, "forumId") < below) && which.test(f)) out.add(forum(f, r.userId()));
        }
        return out;
    }

    /** A card as the app reads it: the four lists always there, the people in it in infos. */
    private static JsonObject forum(JsonObject f, int viewer) {
        JsonObject out = f.deepCopy();
        for (JsonElement a : out.getAsJsonArray("attachments")) {
            JsonObject att = a.getAsJsonObject();
            if (str(att, "url").startsWith("/")) att.addProperty("url", FitServer.start() + str(att, "url"));
        }
        JsonArray ups = f.getAsJsonArray("upActions");
        JsonArray discuss = f.getAsJsonArray("discussActions");
        out.addProperty("giveUpNum", ups.size());
        out.addProperty("discussNum", discuss.size());
        boolean mine = false;
        java.util.Set<Integer> people = new java.util.LinkedHashSet<>();
        people.add(num(f, "userId"));
        for (JsonElement e : ups) {
            people.add(num(e.getAsJsonObject(), "userId"));
            if (num(e.getAsJsonObject(), "userId") == viewer) mine = true;
        }
        for (JsonElement e : discuss) people.add(num(e.getAsJsonObject(), "userId"));
        out.addProperty("isMyLike", mine);
        JsonArray infos = new JsonArray();
        for (int id : people) {
            JsonObject p = person(id);
            infos.add(obj("userId", id, "headUrl", str(p, "headUrl"), "nickName", str(p, "nickName"), "sex", str(p, "sex")));
        }
        out.add("infos", infos);
        JsonObject p = person(num(f, "userId"));
        out.addProperty("nickName", str(p, "nickName"));
        out.addProperty("headUrl", str(p, "headUrl"));
        out.addProperty("sex", str(p, "sex"));
        return out;
    }

    /** A user or a class member by id: nickName, headUrl, sex. */
    static JsonObject person(int userId) {
        JsonObject u = Store.users.get(userId);
        if (u == null) {
            for (JsonElement e : Store.dataList("members")) if (num(e.getAsJsonObject(), "userId") == userId) u = e.getAsJsonObject();
        }
        if (u == null) u = new JsonObject();
        return obj("nickName", str(u, "nickName") == null ? "" : str(u, "nickName"), "headUrl", str(u, "headUrl") == null ? "" : str(u, "headUrl"),
                "sex", str(u, "sex") == null ? "" : str(u, "sex"));
    }

    private static Object addForum(FitServer.Req r) {
        if (r.user == null) return Accounts.signedOut();
        int forumId = Store.nextId();
        JsonArray atts = new JsonArray();
        int n = 0;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = "forum-" + forumId + "-" + (n++) + ".jpg";
            Store.files.put(name, f.getValue());
            atts.add(obj("attId", Store.nextId(), "url", FitServer.start() + "/files/" + name, "fileSize", f.getValue().length,
                    "description", "", "orderNum", String.valueOf(n), "gmtCreate", now()));
        }
        JsonObject f = obj("forumId", forumId, "forumType", r.get("forumType"), "description", r.get("description") == null ? "" : r.get("description"),
                "classId", Integer.parseInt(r.part(0)), "userId", r.userId(), "discussNum", 0, "giveUpNum", 0, "giveDownNum", 0,
                "state1", r.getInt("state1", 0), "state2", r.getInt("state2", 0), "gmtCreate", now(), "gmtModified", now(),
                "attachments", atts, "score", obj("score", 0, "gmtCreate", now(), "userId", r.userId(), "nickName", str(r.user, "nickName"),
                        "headUrl", "", "sex", str(r.user, "sex")),
                "coachActions", new JsonArray(), "discussActions", new JsonArray(), "upActions", new JsonArray());
        Store.add("forums", f);
        boolean first = !habit(r.getInt("forumType", 0)); // a habit card brings no red packet, nor counts as a first
        for (JsonObject o : Store.list("forums")) {
            if (o != f && !habit(num(o, "forumType")) && num(o, "userId") == r.userId() && String.valueOf(str(o, "gmtCreate")).startsWith(LocalDate.now().toString())) first = false;
        }
        return ok("forum", forum(f, r.userId()), "attachments", atts, "envelope", grant(r, first ? 10 : 0, r.getInt("forumType", 0)), "unBindWechat", "N");
    }

    /** A habit card (types 7 to 10): the health card and 我的红包 count no packet for it. */
    private static boolean habit(int forumType) {
        return forumType >= 7 && forumType <= 10;
    }

    /** A like or a comment on a card; the card's author gets a message of it. */
    private static Object act(FitServer.Req r, String kind, String content) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject f = Store.find("forums", "forumId", r.part(0));
        if (f == null) return fail("APP40901", "动态不存在");
        int id = Store.nextId();
        if ("up".equals(kind)) {
            for (JsonElement e : f.getAsJsonArray("upActions")) if (num(e.getAsJsonObject(), "userId") == r.userId()) return ok();
            f.getAsJsonArray("upActions").add(obj("userId", r.userId(), "nickName", str(r.user, "nickName"), "headUrl", "",
                    "sex", str(r.user, "sex"), "gmtCreate", now()));
        } else {
            f.getAsJsonArray("discussActions").add(obj("id", id, "userId", r.userId(), "actType", "DISCUSS", "replayId", r.getInt("replyId", 0),
                    "replyId", r.getInt("replyId", 0), "actContent", content, "gmtCreate", now(), "headUrl", "",
                    "nickName", str(r.user, "nickName"), "userType", str(r.user, "userType"), "sex", str(r.user, "sex"), "replys", new JsonArray()));
        }
        String img = f.getAsJsonArray("attachments").size() == 0 ? "" : str(f.getAsJsonArray("attachments").get(0).getAsJsonObject(), "url");
        JsonObject detail = obj("headUrl", "", "nickName", str(r.user, "nickName"), "comment", content == null ? "" : content,
                "up", "up".equals(kind) ? "Y" : "N", "score", 0, "userId", r.userId());
        JsonObject ext = obj("forumId", num(f, "forumId"), "forumImg", img, "actType", "up".equals(kind) ? 1 : 2, "actDetail", detail);
        Store.add("messages", obj("id", Store.nextId(), "userId", num(f, "userId"), "appName", "dllw", "msgType", "FORUM",
                "msgDetail", content == null ? "" : content, "readTime", "", "read", "N", "send", "Y", "sendTime", now(), "gmtCreate", now(),
                "gmtModified", now(), "msgAction", "LOSSWEIGHT_FORUM", "actionExt", ext.toString(), "messageExt", ext));
        return ok("id", id);
    }

    // ---- tests ----------------------------------------------------------------------------------

    private static Object addTest(FitServer.Req r, String kind) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject t = r.json.deepCopy();
        for (Map.Entry<String, String> e : r.form.entrySet()) t.addProperty(e.getKey(), e.getValue());
        t.addProperty("id", Store.nextId());
        t.addProperty("userId", String.valueOf(r.userId()));
        t.addProperty("gmtCreate", now());
        String answers = str(t, "answers");
        if (answers != null && !answers.isEmpty()) {
            // the immunity test page's answers, Y or N to each question: the score is the share of Y
            int score = answers.replace("N", "").length() * 100 / answers.length();
            t.addProperty("immunity", String.valueOf(score));
            t.addProperty("comment", score >= 80 ? "免疫力良好" : score >= 60 ? "免疫力一般" : "免疫力偏弱");
            t.addProperty("shareUrl", FitServer.start() + "/lossweight/immunitytest/report/" + num(t, "id"));
        }
        for (String k : new String[]{"reaction", "heartLung", "upperLimb", "chestBack", "waist", "lowerLimb", "flexible", "balance",
                "totalScore", "comment", "immunity", "shareUrl", "averageTime", "sportsFrequency", "status"}) {
            if (!t.has(k) || t.get(k).isJsonNull()) t.addProperty(k, "");
        }
        Store.add(kind, t);
        return ok("id", num(t, "id"));
    }

    private static final String[] IMMUNITY_QUESTIONS = {"每天睡够7小时", "每周运动3次以上", "每天吃蔬菜水果", "饮食规律", "每天喝够水",
            "不吸烟", "很少喝酒", "心情舒畅", "一年感冒不到2次", "体重在正常范围"};

    /** The questions, each a 是 box; 提交 posts the answers with the app's token (its bridge's defaultToken) and opens the report. */
    private static String immunityForm() {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < IMMUNITY_QUESTIONS.length; i++) {
            form.append("<p><label><input type=\"checkbox\" name=\"q\">").append(i + 1).append(". ").append(IMMUNITY_QUESTIONS[i]).append("</label></p>");
        }
        return form + "<button onclick=\"send()\">提交</button><script>function send(){var a='';"
                + "document.getElementsByName('q').forEach(function(c){a+=c.checked?'Y':'N'});var x=new XMLHttpRequest();"
                + "x.open('POST','/lossweight/immunitytest');x.setRequestHeader('Authorization',duoruiapp.defaultToken());"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){location.href='/lossweight/immunitytest/html?id='+JSON.parse(x.responseText).id};x.send('answers='+a)}</script>";
    }

    /** A taken immunity test: its score, comment and answers (none such: 404). */
    private static Object immunityReport(String id) {
        JsonObject t = Store.find("immunityTests", "id", id);
        if (t == null) return null;
        StringBuilder body = new StringBuilder("<p id=\"score\">" + str(t, "immunity") + "分 " + str(t, "comment") + "</p>");
        String answers = String.valueOf(str(t, "answers"));
        for (int i = 0; i < IMMUNITY_QUESTIONS.length && i < answers.length(); i++) {
            body.append("<p>").append(IMMUNITY_QUESTIONS[i]).append(answers.charAt(i) == 'Y' ? "：是" : "：否").append("</p>");
        }
        return Camp.html("免疫力测试报告", body.toString());
    }

    private static Object serviceReport(FitServer.Req r) {
        JsonObject u = r.user;
        if (u == null) return Accounts.signedOut();
        List<JsonObject> days = days(r.userId());
        List<JsonObject> diaries = Store.of("diaries", r.userId());
        List<JsonObject> tests = Store.of("fitnessTests", r.userId());
        JsonArray weights = new JsonArray();
        for (JsonObject d : days) weights.add(obj("time", str(d, "recordTime"), "value", dbl(d, "weight")));
        JsonObject none = obj("bodyFat", 0, "waist", 0, "picUrl", "");
        JsonObject noTest = obj("totalScore", "", "gmtCreate", "", "reaction", "", "heartLung", "", "upperLimb", "", "chestBack", "",
                "waist", "", "lowerLimb", "", "flexible", "", "balance", "");
        return ok("totalDays", daysIn(u), "sportTimes", Store.of("sportRecords", r.userId()).size(), "dietClocks", 0, "hbNum", Camp.cash(r.userId(), false),
                "calorie", 0, "weightTimes", days.size(),
                "startWeight", String.valueOf(days.isEmpty() ? num(u, "weightInitial") : Math.round(dbl(days.get(0), "weight") * 1000)),
                "endWeight", String.valueOf(days.isEmpty() ? num(u, "weightNow") : Math.round(dbl(days.get(days.size() - 1), "weight") * 1000)),
                "startDate", str(u, "startTime"), "endDate", str(u, "endTime"),
                "endBodyFat", days.isEmpty() ? 0 : dbl(days.get(days.size() - 1), "bodyFat"),
                "startDiary", diaries.isEmpty() ? none : diaries.get(0), "endDiary", diaries.isEmpty() ? none : diaries.get(diaries.size() - 1),
                "startTest", tests.isEmpty() ? noTest : tests.get(0), "endTest", tests.isEmpty() ? noTest : tests.get(tests.size() - 1),
                "weights", weights, "reportContext", "<p>" + str(u, "nickName") + "</p>");
    }
}
