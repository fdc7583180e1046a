package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows one layout; the caller finds the layout's views and wires them.
 */
public class LayoutDialog extends Dialog {
    public LayoutDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
