package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * 滑动图形密码回调接口
 *
 */
public interface OnUnLockListener {
    /**
     * 设置加锁是否验证成功
     *
     * @param unlocked -是否验证成功
     */
    void setUnLocked(boolean unlocked);
}
