/*
 * Declares an empty final class with no members or behaviour.
 */
package com.zenrelio.dllw.model.common;

public final class CommonModels {
}
