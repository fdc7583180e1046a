package com.zenrelio.dllw.utils;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;

/**
 * The JSON and number helpers of JsonUtils, plus the distance format of the sport results.
 */
public class GeoUtils extends JsonUtils {
    /** Kilometres with two decimals. */
    public static final DecimalFormat DISTANCE_FORMAT = new DecimalFormat("0.00");

    public static JsonObject parseJson(String json) {
        return parseObject(json);
    }
}
