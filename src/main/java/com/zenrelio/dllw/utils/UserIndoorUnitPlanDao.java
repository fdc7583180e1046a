/*
 * Declares an empty final class with no members or behavior.
 */
package com.zenrelio.dllw.utils;

public final class UserIndoorUnitPlanDao {}
