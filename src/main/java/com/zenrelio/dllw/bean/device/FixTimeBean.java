/*
 * Adds a single fix_spend int on top of the shared BaseDataObject fields.
 */
package com.zenrelio.dllw.bean.device;

import com.zenrelio.dllw.bean.BaseDataObject;

public class FixTimeBean extends BaseDataObject {
	public int fix_spend;
}
