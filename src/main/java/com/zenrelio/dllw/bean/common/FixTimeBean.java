/*
 * A stored data object that adds one int, fix_spend, to BaseDataObject's fields.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

public class FixTimeBean extends BaseDataObject {

    private static final long serialVersionUID = 2303495674595608116L;

    public int fix_spend;//用时
}
