/*
 * Adapter for DialogClickListener. The left and middle handlers are empty, so subclasses only
 * implement doRight.
 */
package com.zenrelio.dllw.dialogs.dialoglistener;

public abstract class AbsDialogClickListener implements DialogClickListener {

    @Override
    public void doLeft() {
    }

    @Override
    public abstract void doRight();

    @Override
    public void doMiddle() {
    }
}
