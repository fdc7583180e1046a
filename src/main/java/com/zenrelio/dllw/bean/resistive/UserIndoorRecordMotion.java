/*
 * Stores the outcome of one motion within a training record: its position, duration, sets, count,
 * integer calorie and library entry.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class UserIndoorRecordMotion extends BaseDataObject {
    private static final long serialVersionUID = -8196182818603621003L;
    public int recordId;
    public int unitSort;
    public int motionId;
    public int duration;
    public int suites;
    public int numbers;
    public int calorie;
    public SysMotionLibrary motion;
}
