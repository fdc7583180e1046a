/*
 * Holds a CoachMessageView and registers it as the presenter's context, and clearContext drops
 * both. The cast in the constructor means the view must itself be a Context.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.presenter.BasePresenter;

import view.CoachMessageView;

public class CoachMessagePresenter extends BasePresenter {
    private CoachMessageView view;

    public CoachMessagePresenter(CoachMessageView view) {
        this.view = view;
        setContext((Context) this.view);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }
}
