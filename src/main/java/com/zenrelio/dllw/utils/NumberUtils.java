package com.zenrelio.dllw.utils;

import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Number parsing and formatting for the health, store and sport screens; the JSON and parse
 * helpers are those of JsonUtils.
 */
public class NumberUtils extends JsonUtils {
    /** Kilometres with two decimals, as in the sport results. */
    public static final DecimalFormat distanceFormat = GeoUtils.DISTANCE_FORMAT;
    public static final DecimalFormat DISTANCE_FORMAT = GeoUtils.DISTANCE_FORMAT;
    /** One decimal: elevation, speed, calories. */
    public static final NumberFormat NUMBER_FORMAT = numberFormat;

    /** Picker texts from start to end by step, each followed by unit. */
    public static String[] buildRange(double start, double end, double step, String unit) {
        return buildValueArray(start, end, step, unit);
    }

    public static int indexOfValue(String[] values, String value) {
        return indexOf(values, value);
    }

    public static float calculateDistance(LatLng from, LatLng to) {
        return getDistance(from, to);
    }

    public static String format(double value, int digits) {
        return formatNumber(value, digits);
    }

    public static String formatFloat(Float value, int digits) {
        return value == null ? "" : formatNumber(value, digits);
    }

    /** Metres as kilometres with two decimals. */
    public static String formatDistanceKm(int metres) {
        return formatNumber(metres / 1000f, 2);
    }

    /** Seconds per kilometre as a pace, e.g. 6'05''. */
    public static String formatPace(int seconds) {
        return seconds / 60 + "'" + padTwoDigits(seconds % 60) + "''";
    }

    /** A command parameter as two hex digits. */
    public static String intToString(int value) {
        return toHex2(value);
    }

    public static double parseDoubleValue(String value) {
        return parseDoubleSafe(value);
    }

    public static int parseIntOrDefault(String value, int dft) {
        return parseIntOr(value, dft);
    }

    /** A URL that carries another full URL after its host keeps only the last one. */
    public static String resolveUrl(String url) {
        int index = url.lastIndexOf("http://");
        return index < 0 ? url : url.substring(index);
    }
}
