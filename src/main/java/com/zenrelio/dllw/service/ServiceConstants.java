/*
 * Empty final holder class with no members.
 */
package com.zenrelio.dllw.service;

public final class ServiceConstants {
}
