/*
 * Identifies a motion slot inside a preset plan by plan id, unit id and position within the unit.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class SysIndoorUnitMotionKey extends BaseDataObject {
    private static final long serialVersionUID = 1094995308517865860L;

    public int planId;
    public int unitId;
    public int unitSort;//顺序

}
