/*
 * Turns the app-wide loss-weight status into a camp state code when updateCampStatus is called,
 * and pushes it to the view together with the user flag from App.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.presenter.BasePresenter;

import view.LosingWeightCampView;

public class LosingWeightCampPresenter extends BasePresenter {
    private LosingWeightCampView view;

    private int campStatus;

    public LosingWeightCampPresenter(LosingWeightCampView view) {
        this.view = view;
        setup();
    }

    private void setup() {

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

    public void updateCampStatus() {
        // "BEFORE_CLASS_IN" gives 3, "N" gives 0, and any other string gives 2. A null status
        // throws NullPointerException, as any switch on a String does.
        switch (App.getInstance().getLossweightStatus()){
            case "BEFORE_CLASS_IN": campStatus = 3;break;
            case "N": campStatus = 0;break;
            default: campStatus = 2;break;
        }

        view.updateCampState(campStatus,App.getInstance().isLossweightUser());
    }
}
