/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenrelio.dllw.adapters.resistive;

public final class AdapterUtils {
}
