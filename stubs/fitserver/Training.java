// Part of the stand-in server (fitserver.FitServer): training. System plans and motions (data.json),
// served both by the ApiUrls paths and by IndoorPlanApi's /sport/indoor/*.do (reqResult "0"); the
// user's plans made from them; the exercise plan of a camp's days; indoor, run and aerobics records
// and the sport record list; music; the store's goods (tbk); and the files the app downloads
// (motion pictures, videos, sounds, music) as small placeholder files made here.
package fitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import static fitserver.FitServer.arr;
import static fitserver.FitServer.fail;
import static fitserver.FitServer.num;
import static fitserver.FitServer.obj;
import static fitserver.FitServer.ok;
import static fitserver.FitServer.on;
import static fitserver.FitServer.str;

final class Training {
    /** A 1x1 grey PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGO4BwAA3QDcqT1d6wAAAABJRU5ErkJggg==");

    private Training() {
    }

    static void register() {
        // the exercise plan of the camp
        on("GET", "/lossweight/exercise/userIn", Training::exercise);
        on("GET", "/lossweight/exercise/user", Training::exercise);
        on("GET", "/lossweight/exercise/userOut", Training::exercise);
        on("GET", "/lossweight/exercise/fitnesstest", r -> ok("details", Store.dataList("fitnessTestPlans")));
        on("GET", "/lossweight/exercise/motion/ignore", r -> ok("ignores", arr(Store.of("ignores", r.userId()))));
        on("POST", "/lossweight/exercise/motion/ignore", r -> {
            Store.add("ignores", obj("userId", r.userId(), "motionId", r.getInt("motionId", 0)));
            return ok();
        });
        on("GET", "/lossweight/exercise/motions/{ver}", r -> {
            JsonObject lib = Store.dataObj("motionLibrary");
            boolean newer = Integer.parseInt(r.part(0)) < num(lib, "verNum");
            JsonArray motions = new JsonArray();
            for (JsonElement e : Store.dataList("motions")) motions.add(withUrls(e.getAsJsonObject()));
            JsonObject reply = ok("updateFlag", newer ? "Y" : "N", "verNum", num(lib, "verNum"), "motions", motions);
            for (String k : new String[]{"muscleLib", "apparatusLib", "partLib", "soundLib", "phaseLib"}) reply.add(k, lib.getAsJsonArray(k));
            return reply;
        });
        on("GET", "/indoor/sys/warmandrelax", r -> ok("id", 1, "warm", plan(r.getInt("warmId", 0), "warm"), "relax", plan(r.getInt("relaxId", 0), "relax")));
        on("GET", "/indoor/sys/systype/{id}", r -> detail(plan(Integer.parseInt(r.part(0)), null)));
        on("GET", "/indoor/sys/{id}", r -> detail(plan(Integer.parseInt(r.part(0)), null)));
        on("GET", "/indoor/user/{id}", r -> detail(userPlan(r.part(0))));
        // IndoorPlanApi
        on("GET", "/sport/indoor/getIndoorPlanList.do", r -> {
            JsonArray list = "0".equals(r.get("planType")) ? userPlans(r.userId()) : Camp.page(list(Store.dataList("plans")), r);
            return done("sysIndoorPlanList", list);
        });
        on("GET", "/sport/indoor/queryIndoorPlanList.do", r -> done("sysIndoorPlanList", Camp.page(list(Store.dataList("plans")), r)));
        on("POST", "/sport/indoor/classifyDetailList.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Store.dataList("plans")) {
                JsonObject p = e.getAsJsonObject();
                if (r.get("classifyId") == null || String.valueOf(str(p, "classifyId")).equals(r.get("classifyId"))) out.add(p);
            }
            return done("sysIndoorPlanList", out);
        });
        on("GET", "/sport/indoor/getIndoorPlanDetail.do", r -> {
            JsonObject p = "0".equals(r.get("planType")) ? userPlan(r.get("planId")) : plan(r.getInt("planId", 0), null);
            if (p == null) return obj("reqResult", "1", "returnMsg", "计划不存在");
            return done("sysPlan", p, "indoorUnitPlanDetail", p.getAsJsonArray("units"), "montionInfos", motionsOf(p));
        });
        on("GET", "/sport/indoor/getIndoorParamater.do", r -> {
            JsonObject lib = Store.dataObj("motionLibrary");
            JsonArray apparatus = new JsonArray();
            for (JsonElement e : lib.getAsJsonArray("apparatusLib")) {
                apparatus.add(obj("apparatus", num(e.getAsJsonObject(), "apparatusId"), "apparatusName", str(e.getAsJsonObject(), "apparatusName")));
            }
            return done("muscleParamater", lib.getAsJsonArray("muscleLib"), "partParamater", lib.getAsJsonArray("partLib"),
                    "apparatusParamater", apparatus);
        });
        on("GET", "/sport/indoor/queryIndoorMotion.do", r -> {
            int measure = num(motion(r.getInt("motionId", 0)), "measure");
            JsonArray same = new JsonArray(); // the library's motions (exeFlag 0, no section markers) of that measure, to swap to
            for (JsonElement e : Store.dataList("motions")) if (num(e.getAsJsonObject(), "measure") == measure && num(e.getAsJsonObject(), "exeFlag") == 0) same.add(withUrls(e.getAsJsonObject()));
            return done("motionInfo", same);
        });
        on("POST", "/sport/indoor/updateIndoorPlan.do", r -> {
            JsonObject p = userPlan(r.get("planId"));
            if (p == null) return obj("reqResult", "1", "returnMsg", "计划不存在");
            for (JsonElement u : p.getAsJsonArray("units")) {
                if (!String.valueOf(num(u.getAsJsonObject(), "unitId")).equals(r.get("unitId"))) continue;
                for (JsonElement m : u.getAsJsonObject().getAsJsonArray("motions")) {
                    JsonObject mo = m.getAsJsonObject();
                    if (String.valueOf(num(mo, "unitSort")).equals(r.get("unitSort"))) {
                        if (r.get("motionId") != null) mo.addProperty("motionId", r.getInt("motionId", 0));
                        if (r.get("motionNum") != null) mo.addProperty("motionNum", r.getInt("motionNum", 0));
                        if (r.get("motionDuration") != null) mo.addProperty("motionDuration", r.getInt("motionDuration", 0));
                    }
                }
            }
            return done();
        });
        on("POST", "/sport/indoor/establishUserPlanFromSys.do", r -> {
            JsonObject sys = plan(r.getInt("planId", 0), null);
            if (sys == null) return obj("reqResult", "1", "returnMsg", "计划不存在");
            JsonObject p = sys.deepCopy();
            int id = Store.nextId();
            p.addProperty("planId", id);
            p.addProperty("sysPlanId", num(sys, "planId"));
            p.addProperty("userId", r.userId());
            p.addProperty("userPlanTag", 1);
            for (JsonElement u : p.getAsJsonArray("units")) {
                u.getAsJsonObject().addProperty("planId", id);
                for (JsonElement m : u.getAsJsonObject().getAsJsonArray("motions")) m.getAsJsonObject().addProperty("planId", id);
            }
            Store.add("userPlans", p);
            return done("indoorUnitPlanDetail", p.getAsJsonArray("units"), "montionInfos", motionsOf(p), "planId", id);
        });
        on("POST", "/sport/indoor/cancelUserIndoorPlan.do", r -> {
            Store.list("userPlans").removeIf(p -> String.valueOf(num(p, "planId")).equals(r.get("planId")) && num(p, "userId") == r.userId());
            return done();
        });
        on("GET", "/sport/indoor/userUnitPlan.do", r -> {
            JsonObject p = userPlan(r.get("planId"));
            return done("indoorUnitPlanDetail", p == null ? new JsonArray() : p.getAsJsonArray("units"));
        });
        on("GET", "/sport/indoor/carousel/{u}.do", r -> done("carousels", Store.dataList("carousels")));
        on("GET", "/sport/indoor/classifys/{u}.do", r -> done("classifys", Store.dataList("classifys")));
        on("GET", "/setting/bgsound.do", r -> {
            JsonArray sounds = Store.dataList("bgsounds"); // their files on this server, with their real sizes
            for (JsonElement e : sounds) {
                JsonObject s = e.getAsJsonObject();
                s.addProperty("path", FitServer.start() + str(s, "path"));
                s.addProperty("size", ((FitServer.Raw) placeholder(str(s, "name"))).bytes.length);
            }
            return done("sounds", sounds);
        });
        on("POST", "/sport/indoor/upLoadIndoorRecord.do", r -> {
            JsonObject rec = addIndoor(r);
            return done("indoorId", num(rec, "indoorId"));
        });
        // records
        on("POST", "/record/indoor/sys", r -> ok("indoorId", num(addIndoor(r), "indoorId"), "integralNum", 10));
        on("POST", "/record/indoor/user", r -> ok("indoorId", num(addIndoor(r), "indoorId"), "integralNum", 10));
        on("GET", "/record/indoor/user/{id}", r -> {
            JsonObject rec = Store.find("indoorRecords", "indoorId", r.get("indoorId") != null ? r.get("indoorId") : r.part(0));
            if (rec == null) return fail("APP41001", "记录不存在");
            JsonArray details = rec.has("motionDetails") ? rec.getAsJsonArray("motionDetails") : new JsonArray();
            return ok("indoorRecord", rec, "recordDetail", rec, "motionDetails", details);
        });
        on("POST", "/record/run", Training::addRun);
        on("GET", "/record/run/{id}", r -> {
            JsonObject rec = Store.find("runs", "runId", r.part(0));
            return rec == null ? fail("APP41001", "记录不存在") : ok("paceSpeeds", rec.getAsJsonArray("paces"), "roadRun", obj("runId", num(rec, "runId"),
                    "userId", num(rec, "userId"), "recordTime", str(rec, "startTime"), "filePath", str(rec, "lineRoadPath"), "fileName", str(rec, "lineRoadFile"),
                    "appTime", str(rec, "appTime")));
        });
        on("POST", "/aerobics/userCourse/record", r -> {
            if (r.user == null) return Accounts.signedOut();
            JsonObject rec = r.json.has("record") ? r.json.getAsJsonObject("record").deepCopy() : new JsonObject();
            int id = Store.nextId();
            rec.addProperty("id", id);
            rec.addProperty("userId", r.userId());
            if (!rec.has("explains")) rec.addProperty("explains", "");
            if (!rec.has("lossweightPoster")) rec.addProperty("lossweightPoster", "");
            Store.add("aerobics", rec);
            sportRecord(r.userId(), 4, 0, rec, id);
            return ok("integralNum", 10, "id", id);
        });
        on("GET", "/aerobics/userCourse/record/{id}", r -> {
            JsonObject rec = Store.find("aerobics", "id", r.part(0));
            return rec == null ? fail("APP41001", "记录不存在") : ok("detail", rec);
        });
        on("GET", "/sport/record", r -> ok("records", Camp.page(Records.newestFirst(Store.of("sportRecords", r.userId())), r)));
        on("GET", "/sport/record/rope/plan/state", r -> ok("ropePlanState", obj("dailyNum", 0, "tiredLevel", 0, "lastRopeTime", "",
                "aimBody", "", "aimCrus", "", "aimBelly", "", "aimRump", "", "ropeType", "", "maxBpm", 0)));
        // music, store, links
        on("GET", "/system/resources", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Store.dataList("resources")) {
                JsonObject res = e.getAsJsonObject();
                if ((r.get("resFun") == null || r.get("resFun").equals(str(res, "resFun"))) && (r.get("resType") == null || r.get("resType").equals(str(res, "resType")))) {
                    res.addProperty("resUrl", FitServer.start() + str(res, "resUrl"));
                    out.add(res);
                }
            }
            return ok("resources", out);
        });
        on("GET", "/mall/tbk/adver", r -> ok("advers", Store.dataList("tbkAdvers"), "popupAdvers", Store.dataList("tbkPopupAdvers")));
        on("GET", "/mall/tbk/special", r -> ok("items", Camp.page(list(items("special")), r)));
        on("GET", "/mall/tbk/recommend", r -> ok("items", Camp.page(list(items("recommend")), r)));
        on("GET", "/mall/tbk/category/{n}", r -> ok("items", Camp.page(list(items(r.part(0))), r)));
        on("POST", "/mall/tbk/event", r -> ok());
        on("GET", "/smart/buy/url", r -> ok("url", Store.data.get("buyUrl").getAsString() + "?code=" + r.get("code")));
        // downloaded files: placeholders by their extension
        on("GET", "/res/{name}", r -> placeholder(r.part(0)));
    }

    /** A reply of IndoorPlanApi: reqResult "0" (and resultCode SUCCESS). */
    private static JsonObject done(Object... kv) {
        JsonObject o = ok(kv);
        o.addProperty("reqResult", "0");
        return o;
    }

    private static java.util.List<JsonObject> list(JsonArray a) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray items(String group) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.dataList("tbkItems")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("pictUrl", FitServer.start() + str(item, "pictUrl"));
            if (str(item, "group").equals(group) || "special".equals(group) || "recommend".equals(group)) out.add(item);
        }
        return out;
    }

    static JsonObject plan(int planId, String kind) {
        for (JsonElement e : Store.dataList("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "planId") == planId || (planId == 0 && kind != null && kind.equals(str(p, "kind")))) return p;
        }
        return null;
    }

    private static JsonObject userPlan(String planId) {
        return Store.find("userPlans", "planId", planId);
    }

    private static JsonArray userPlans(int userId) {
        return arr(Store.of("userPlans", userId));
    }

    private static Object detail(JsonObject p) {
        return p == null ? fail("APP41002", "计划不存在") : ok("planDetail", p, "detail", p);
    }

    static JsonObject motion(int motionId) {
        for (JsonElement e : Store.dataList("motions")) {
            if (num(e.getAsJsonObject(), "motionId") == motionId) return withUrls(e.getAsJsonObject());
        }
        return new JsonObject();
    }

    /** The motions a plan uses, with their files' paths on this server. */
    private static JsonArray motionsOf(JsonObject p) {
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (JsonElement u : p.getAsJsonArray("units")) {
            for (JsonElement m : u.getAsJsonObject().getAsJsonArray("motions")) ids.add(num(m.getAsJsonObject(), "motionId"));
        }
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(motion(id));
        return out;
    }

    /** The motion with its files' paths on this server and their real sizes. */
    private static JsonObject withUrls(JsonObject m) {
        for (String k : new String[]{"montionResource", "resources"}) {
            if (!m.has(k)) continue;
            for (JsonElement e : m.getAsJsonArray(k)) {
                JsonObject res = e.getAsJsonObject();
                if (!str(res, "resourcePath").startsWith("http")) res.addProperty("resourcePath", FitServer.start() + str(res, "resourcePath"));
                res.addProperty("resourceSize", ((FitServer.Raw) placeholder(str(res, "resourceName"))).bytes.length);
            }
        }
        return m;
    }

    /** The camp's days, today inside, each with the day's indoor plan, a run and a walk. */
    private static Object exercise(FitServer.Req r) {
        JsonObject u = r.user;
        if (u == null) return Accounts.signedOut();
        String start = str(u, "startTime");
        String end = str(u, "endTime");
        if (start == null || start.isEmpty()) return ok("cycleDetail", new JsonObject(), "cycleDayDetails", new JsonArray(), "details", new JsonArray());
        JsonObject plan = Store.dataList("plans").get(0).getAsJsonObject();
        JsonArray days = new JsonArray();
        LocalDate from = LocalDate.parse(start.substring(0, 10));
        LocalDate to = LocalDate.parse(end.substring(0, 10));
        JsonArray lessons = new JsonArray(); // the same plan every day
        for (JsonElement m : plan.getAsJsonArray("units").get(0).getAsJsonObject().getAsJsonArray("motions")) {
            JsonObject mo = m.getAsJsonObject();
            JsonObject info = motion(num(mo, "motionId"));
            if (num(info, "exeFlag") == 2) { // a section marker opens a lesson; its motions follow it
                lessons.add(obj("lessonNum", lessons.size() + 1, "lessonDuration", 0, "motionId", num(mo, "motionId"),
                        "motionName", str(info, "motionName"), "exeFlag", 0, "planId", num(plan, "planId"),
                        "unitId", num(mo, "unitId")));
            } else if (lessons.size() > 0) {
                JsonObject lesson = lessons.get(lessons.size() - 1).getAsJsonObject();
                lesson.addProperty("lessonDuration", num(lesson, "lessonDuration") + num(mo, "motionDuration"));
            }
        }
        int order = 1;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1), order++) {
            JsonObject indoor = obj("belong", "SYS", "doType", "0", "sysPlanId", num(plan, "planId"),
                    "sysUnitId", num(plan.getAsJsonArray("units").get(0).getAsJsonObject(), "unitId"), "userPlanId", 0, "userUnitId", 0,
                    "sysPlanName", str(plan, "planName"), "userPlanName", "", "source", "SYS", "imgUrl", "", "duration", num(plan, "duration"),
                    "calorie", 120, "complet", "N", "exeType", "", "orderNum", "1", "itemType", "", "time", 0, "lessons", lessons);
            JsonObject run = obj("itemType", "RUNNING", "duration", 1800, "warmTime", 300, "raceTime", 1200, "relaxTime", 300,
                    "source", "SYS", "calorie", 150, "orderNum", "2", "complet", "N");
            JsonObject outdoor = obj("itemType", "ONFOOT", "duration", 1800, "warmTime", 300, "raceTime", 1200, "relaxTime", 300,
                    "source", "SYS", "calorie", 150, "orderNum", "3", "complet", "N");
            days.add(obj("exeDate", d + " 00:00:00", "orderNum", order, "duration", num(plan, "duration") + 3600, "calorie", 420,
                    "adjustRest", "N", "fitnessRoom", "N", "complet", "N", "exeType", "", "time", 0, "weightLoss", 100,
                    "indoors", arr(java.util.List.of(indoor)), "outdoors", arr(java.util.List.of(run, outdoor)), "smarts", new JsonArray(),
                    "aerobicses", new JsonArray()));
        }
        return ok("cycleDetail", obj("startDate", start.substring(0, 10) + " 00:00:00", "endDate", end.substring(0, 10) + " 23:59:59",
                "classId", num(u, "classId"), "duration", days.size(), "calorie", 420, "weightLoss", 100, "inOrOut", "IN", "pushFlag", "N",
                "exeType", 0, "userId", r.userId(), "gmtCreate", start, "gmtModified", start, "adjustRest", "N"),
                "cycleDayDetails", days, "details", new JsonArray());
    }

    private static JsonObject addIndoor(FitServer.Req r) {
        JsonObject rec = r.json.deepCopy();
        for (Map.Entry<String, String> e : r.form.entrySet()) rec.addProperty(e.getKey(), e.getValue());
        int id = Store.nextId();
        rec.addProperty("indoorId", id);
        rec.addProperty("userId", r.userId());
        if (!rec.has("motionDetails")) rec.add("motionDetails", rec.has("recordList") ? rec.get("recordList") : new JsonArray());
        JsonObject plan = "SYS".equals(str(rec, "belong")) ? plan(num(rec, "planId"), null) : userPlan(str(rec, "planId"));
        if (plan != null) rec.addProperty("avgDuration", num(plan, "avgDuration")); // the app does not post it; the plan's server has it
        Store.add("indoorRecords", rec);
        sportRecord(r.userId(), 9, 3, rec, id);
        return rec;
    }

    private static Object addRun(FitServer.Req r) {
        if (r.user == null) return Accounts.signedOut();
        JsonObject rec = new JsonObject();
        JsonArray paces = new JsonArray();
        java.util.TreeMap<Integer, JsonObject> byIndex = new java.util.TreeMap<>();
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("sportRunRecord.")) {
                rec.addProperty(k.substring("sportRunRecord.".length()), e.getValue());
            } else if (k.startsWith("paces[")) {
                int i = Integer.parseInt(k.substring(6, k.indexOf(']')));
                byIndex.computeIfAbsent(i, x -> new JsonObject()).addProperty(k.substring(k.indexOf("].") + 2), e.getValue());
            } else {
                rec.addProperty(k, e.getValue());
            }
        }
        byIndex.values().forEach(paces::add);
        int id = Store.nextId();
        rec.addProperty("runId", id);
        rec.addProperty("userId", r.userId());
        rec.add("paces", paces);
        rec.add("distance", rec.get("totalKm")); // the list's distance (m), which the run posts as totalKm
        String road = "";
        if (r.files.containsKey("roadFile")) {
            road = "run-" + id + ".zip";
            Store.files.put(road, r.files.get("roadFile"));
        }
        rec.addProperty("lineRoadFile", road);
        rec.addProperty("lineRoadPath", road.isEmpty() ? "" : FitServer.start() + "/files/");
        Store.add("runs", rec);
        sportRecord(r.userId(), 1, r.getInt("actType", 1), rec, id);
        return ok("runId", id, "lineRoadPath", str(rec, "lineRoadPath"), "lineRoadFile", road, "integralNum", 10, "addtionalInfo", "");
    }

    /** A row of the sport record list (type 1 run/ride/walk, 9 indoor, 4 aerobics), from what the record holds. */
    private static void sportRecord(int userId, int type, int actType, JsonObject rec, int id) {
        JsonObject row = obj("id", id, "userId", userId, "type", type, "actType", actType);
        for (String k : new String[]{"startTime", "endTime", "duration", "calorie", "distance", "num", "realSpeed", "climbHeigh", "stepCount", "rankFlag"}) {
            row.add(k, rec.has(k) ? rec.get(k) : tree0(k));
        }
        Store.add("sportRecords", row);
    }

    private static JsonElement tree0(String k) {
        return k.endsWith("Time") ? new com.google.gson.JsonPrimitive(Records.now()) : new com.google.gson.JsonPrimitive(0);
    }

    /** A small file the app can open, by the name's extension: PNG, silent WAV (also for .mp3), a tiny MP4 box, else text. */
    static Object placeholder(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
                return new FitServer.Raw("image/png", PNG);
            case "wav":
            case "mp3":
            case "m4a":
                return new FitServer.Raw("audio/wav", silentWav());
            case "mp4":
                return new FitServer.Raw("video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
            default:
                return new FitServer.Raw("text/plain", name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** 0.1 s of silence, 8 kHz mono 8-bit. */
    private static byte[] silentWav() {
        int n = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write("RIFF".getBytes());
            le(out, 36 + n, 4);
            out.write("WAVEfmt ".getBytes());
            le(out, 16, 4);
            le(out, 1, 2);
            le(out, 1, 2);
            le(out, 8000, 4);
            le(out, 8000, 4);
            le(out, 1, 2);
            le(out, 8, 2);
            out.write("data".getBytes());
            le(out, n, 4);
            for (int i = 0; i < n; i++) out.write(128);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }
}
