/*
 * Identifies a motion slot in a user's plan by plan id, unit id, position in the unit and user id.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class UserIndoorUnitMotionKey extends BaseDataObject {
    private static final long serialVersionUID = -2283894977458719689L;

    public int planId;
    public int unitId;
    public int unitSort;//顺序
    public int userId;//用户编号

}
