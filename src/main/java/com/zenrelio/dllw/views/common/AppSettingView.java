package com.zenrelio.dllw.views.common;

import views.BaseView;

/**
 * Settings screen: cache size, current version and whether a newer version exists.
 */
public interface AppSettingView extends BaseView {
    void setCacheSize(String cacheSize);

    void setCurrentVersion(String version);

    void showVersionStatus(boolean result);
}
