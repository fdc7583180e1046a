/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.zenrelio.dllw.activities.losingweight;

public final class LosingweightEmptyC  {
}
