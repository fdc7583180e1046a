/*
 * Callback receiving the view and its position after a flow switches views.
 */
package com.zenrelio.dllw.widgets.widgetlistener;

import android.view.View;

/**
 * 视图切换接口
 *
 */
public interface ViewSwitchListener {

    void onSwitched(View view, int position);

}
