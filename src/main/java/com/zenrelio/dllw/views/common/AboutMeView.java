package com.zenrelio.dllw.views.common;

import views.BaseView;

/**
 * About page: shows the app's version name.
 */
public interface AboutMeView extends BaseView {
    void showVersion(String version);
}
