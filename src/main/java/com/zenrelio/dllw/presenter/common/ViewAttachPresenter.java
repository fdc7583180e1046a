/*
 * Holds a BaseView, which must also be a Context, for screens that need only the shared presenter
 * behaviour.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.presenter.BasePresenter;
import views.BaseView;

/**
 * ViewPresenter共用
 */
public class ViewAttachPresenter extends BasePresenter {
    private BaseView view;
    public ViewAttachPresenter(BaseView view) {
        this.view = view;
        this.setContext((Context) view);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        // Also drops the view reference when the context is cleared.
        this.view = null;
    }
}
