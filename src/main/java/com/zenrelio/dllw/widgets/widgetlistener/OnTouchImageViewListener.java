/*
 * Touch states for an image view, plus a callback fired on movement.
 */
package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * 图片触摸回调
 *
 */
public interface OnTouchImageViewListener {
    enum State {
        NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
    }

    void onMove();
}
