/*
 * Callback for a wheel picker dialog. It reports the picked values with their count, or a cancel.
 */
package com.zenrelio.dllw.dialogs.dialoglistener;

import com.zenrelio.dllw.dialogs.CWheelPickerDialog;

/**
 * Wheel picker callback.
 */
public interface DialogWheelClickListener {

    void OnValue(int id, CWheelPickerDialog.PickerType type, String title, int count, int[] selectedValues);

    void OnCancel();
}
