package com.zenrelio.dllw.utils;

/**
 * dp to pixel conversion (that of DensityUtils).
 */
public class DensityUtils2 extends DensityUtils {
}
