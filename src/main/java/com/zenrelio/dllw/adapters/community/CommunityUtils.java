/*
 * Final class containing no fields or methods; nothing to call.
 */
package com.zenrelio.dllw.adapters.community;

public final class CommunityUtils {
}
