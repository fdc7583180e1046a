/*
 * Identifies a unit of a user's plan by plan id and unit id.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class UserIndoorUnitPlanKey extends BaseDataObject {

    private static final long serialVersionUID = -1354165391438178028L;

    public int planId;
    public int unitId;
}
