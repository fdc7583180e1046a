package com.zenrelio.dllw.utils;

/**
 * String checks used beside the date helpers; the blank, join, age and duration helpers are
 * those of StringUtils.
 */
public class StringDateUtils extends StringUtils {

    /** Only null and "" count as empty; unlike isBlank, spaces and "null" do not. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
