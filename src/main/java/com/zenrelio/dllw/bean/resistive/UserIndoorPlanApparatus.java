/*
 * Links a user plan id to one apparatus code as a plain pair.
 */
package com.zenrelio.dllw.bean.resistive;

public class UserIndoorPlanApparatus {
    public int planId;
    public int apparatus;
}
