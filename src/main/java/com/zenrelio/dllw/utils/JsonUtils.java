package com.zenrelio.dllw.utils;

import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON parsing with Gson (a text that does not parse gives null), request parameters from
 * beans, and the number parsing and formatting used with them; the hex and safe-parse helpers are
 * those of ConvertUtils, but toHex, which gives the two-digit groups of the device commands.
 */
public class JsonUtils extends ConvertUtils {
    private static final Gson gson = new Gson();

    /** One decimal: weights, calories, percentages. */
    public static final NumberFormat numberFormat = new DecimalFormat("0.0");
    /** Two decimals: distances, amounts. */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");
    public static final DecimalFormat moneyFormat = new DecimalFormat("0.00");
    public static final DecimalFormat amountFormat = new DecimalFormat("0.00");
    public static final DecimalFormat measureFormat = new DecimalFormat("0.0");
    public static final DecimalFormat lossFormat = new DecimalFormat("0.0");
    public static final DecimalFormat calorieFormat = new DecimalFormat("0");

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            AppLog.logDefault("fromJson " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T json2Entity(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static JsonObject parseObject(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            AppLog.logDefault("parseObject: " + e.getMessage());
            return null;
        }
    }

    public static JsonObject parseJsonObject(String json) {
        return parseObject(json);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            for (com.google.gson.JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            AppLog.logDefault("parseList: " + e.getMessage());
        }
        return list;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Name-value pairs as a map; a later duplicate name overwrites an earlier one. */
    public static Map<String, String> toMap(List<NameValue> pairs) {
        Map<String, String> map = new HashMap<String, String>();
        if (pairs != null) {
            for (NameValue pair : pairs) {
                map.put(pair.getName(), pair.getValue());
            }
        }
        return map;
    }

    /** The public fields of object with a non-null value, each as String.valueOf. */
    public static List<NameValue> toNameValues(Object object) {
        return toParamsWithout(object);
    }

    public static List<NameValue> toParams(Object object) {
        return toParamsWithout(object);
    }

    public static List<NameValue> toParamsWithout(Object object, String... excluded) {
        List<NameValue> params = new ArrayList<NameValue>();
        if (object == null) {
            return params;
        }
        List<String> skip = Arrays.asList(excluded);
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || skip.contains(field.getName())) {
                continue;
            }
            try {
                Object value = field.get(object);
                if (value != null) {
                    params.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
                }
            } catch (IllegalAccessException e) {
            }
        }
        return params;
    }

    /** Index of value in values, or 0 when absent. */
    public static int indexOf(String[] values, String value) {
        int i = Arrays.asList(values).indexOf(value);
        return i < 0 ? 0 : i;
    }

    /** Picker texts from start to end by step, each value followed by unit, e.g. "80.5cm". */
    public static String[] buildValueArray(double start, double end, double step, String unit) {
        List<String> items = new ArrayList<String>();
        BigDecimal last = BigDecimal.valueOf(end), by = BigDecimal.valueOf(step);
        for (BigDecimal value = BigDecimal.valueOf(start); value.compareTo(last) <= 0; value = value.add(by)) {
            items.add(value.doubleValue() + unit);
        }
        return items.toArray(new String[0]);
    }

    /** Picker texts of whole numbers from start to end by step, each followed by unit. */
    public static String[] buildNumberItems(double start, double end, double step, String unit) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; start + i * step <= end; i++) {
            items.add(Math.round(start + i * step) + unit);
        }
        return items.toArray(new String[0]);
    }

    public static float toFloat(String value) {
        return parseFloatSafe(value);
    }

    public static float parseFloatValue(String value) {
        return parseFloatSafe(value);
    }

    public static float parseFloat(String value, float dft) {
        return parseFloatOr(value, dft);
    }

    public static double parseDouble(String value) {
        return parseDoubleSafe(value);
    }

    public static int parseInt(String value) {
        return parseIntSafe(value);
    }

    public static int parseInt(String value, int dft) {
        return parseIntOr(value, dft);
    }

    public static int toInt(String value) {
        return parseIntSafe(value);
    }

    /** Two hex digits, as the devices' commands take a value: 10 gives "0a". */
    public static String toHex(int value) {
        return toHex2(value);
    }

    public static long parseLong(String value) {
        return parseLongSafe(value);
    }

    public static String formatDecimal(double value) {
        return formatDecimal(value, 2);
    }

    public static String formatDecimal(double value, int digits) {
        return formatNumber(value, digits);
    }

    public static String formatFloat(float value, int digits) {
        return formatNumber(value, digits);
    }

    /** A distance in metres as kilometres with two decimals. */
    public static String formatDistance(float metres) {
        return decimalFormat.format(metres / 1000f);
    }

    /** Speed in km/h from metres and seconds. */
    public static float computeSpeed(long metres, long seconds) {
        return metres / 1000f / (seconds / 3600f);
    }

    /** Great-circle distance in metres. */
    public static float getDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The items of a that b does not contain (by equals). */
    public static <T> List<T> difference(List<T> a, List<T> b) {
        List<T> result = new ArrayList<T>();
        for (T item : a) {
            if (!b.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static long getUserId(App app) {
        return parseLongSafe(App.getUserId());
    }

    public static int toUserId(String userId) {
        return parseIntSafe(userId);
    }

    /** The skip-rope plan of a fitness level (score 10..58 gives level 1..5). */
    public static SkipNewCustomPlanBean getSkipPlan(int score) {
        return SkipNewCustomPlanBean.getSkipPlanFat(score / 10);
    }

    /** Seconds a plan takes: each group's count at its bpm. */
    public static int getTotalDuration(SkipNewCustomPlanBean plan) {
        int total = 0;
        if (plan != null && plan.planItems != null) {
            for (SkipNewCustomPlanBean.SkipPlanGroupItem item : plan.planItems) {
                if (item.bpm > 0) {
                    total += Math.round(item.count * 60f / item.bpm);
                }
            }
        }
        return total;
    }

    /** An image URL with spaces and non-ASCII path characters percent-encoded. */
    public static String buildImageUrl(String url) {
        return Uri.encode(url, ":/?&=%#@");
    }
}
