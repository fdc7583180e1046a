/*
 * Keys a training record by user id and a start time kept as text.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class UserIndoorRecordKey extends BaseDataObject {
    private static final long serialVersionUID = 318102304717311174L;
    public int userId;
    public String startTime;
}
