/*
 * Identifies a preset plan unit by the pair of plan id and unit id.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class SysIndoorUnitPlanKey extends BaseDataObject {
    private static final long serialVersionUID = -7175509038464869799L;
    public int planId;
    public int unitId;

}
