package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * section改变监听
 *
 */
public interface OnSectionChangeListenser {

    /**
     * 点击section
     */
    void clickSection(int id);

}
