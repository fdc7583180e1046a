/*
 * Links a user plan id to one integer part code as a plain pair.
 */
package com.zenrelio.dllw.bean.resistive;

public class UserIndoorPlanPartsKey {

    public int parts;
    public int planId;
}
