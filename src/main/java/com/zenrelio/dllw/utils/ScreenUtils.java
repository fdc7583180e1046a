package com.zenrelio.dllw.utils;

/**
 * dp to pixel conversion and screen width (those of DensityUtils).
 */
public class ScreenUtils extends DensityUtils {
}
