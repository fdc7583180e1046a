/*
 * Indicator contract for a ViewFlow: it is bound to the flow, then receives its scroll offsets and
 * switch events.
 */
package com.zenrelio.dllw.widgets.widgetlistener;

import com.zenrelio.dllw.widgets.bannerview.ViewFlow;

/**
 * 可指示的流视图接口
 *
 */
public interface FlowIndicator extends ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);

}
