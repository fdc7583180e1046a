/*
 * Pairs a plan id with an integer part code through plain getters and setters; unlike its sibling
 * beans it does not extend BaseDataObject.
 */
package com.zenrelio.dllw.bean.resistive;

public class SysIndoorPlanPartsKey {
    private int parts;
    private int planId;

    public int getParts() {
        return parts;
    }

    public int getPlanId() {
        return planId;
    }

    public void setParts(int parts) {
        this.parts = parts;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
