/*
 * Declares ResistiveStoreHelper as a final class with no members.
 */
package com.zenrelio.dllw.activities.resistive;

public final class ResistiveStoreHelper {
}
