/*
 * Empty final class with no members, state or behavior.
 */
package com.zenrelio.dllw.service;

public final class ReservedHolderF {
}
