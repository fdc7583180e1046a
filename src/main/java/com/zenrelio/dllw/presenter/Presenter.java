/*
 * Lifecycle contract: release, destroy, plus state-change and error-code notifications.
 */
package com.zenrelio.dllw.presenter;

public interface Presenter {
    void release();

    void destroy();

    void onStateChanged(int state);

    void onError(int errorCode);
}
