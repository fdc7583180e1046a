/*
 * Static helpers for null-tolerant equality and for building hash codes: start from initialSeed
 * and fold each field in with append, appendObject or appendBoolean, where each step multiplies
 * the running value by multiplier and adds the field's value.
 */
package com.zenrelio.dllw.http;

public final class HashUtil {
    public static final int initialSeed = 17;
    public static final int multiplier = 37;

    private HashUtil() {}

    public static boolean equal(Object object1, Object object2) {
        return (object1 == null) ? (object2 == null) : object1
                .equals(object2);
    }

    public static boolean equalArrays(Object[] array1, Object[] array2) {
        if (array1 == null) {
            return array2 == null;
        }

        if (array2 == null || array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (!equal(array1[i], array2[i])) {
                return false;
            }
        }

        return true;
    }

    public static int append(int seed, int a) {
        // Example: append(17, 5) = 37 * 17 + 5 = 634; overflow wraps silently in int arithmetic.
        return multiplier * seed + a;
    }

    public static int appendObject(int seed, Object a) {
        return append(seed, (a != null) ? a.hashCode() : 0);
    }

    public static int appendBoolean(int seed, boolean a) {
        return append(seed, (a) ? 1 : 0);
    }
}
