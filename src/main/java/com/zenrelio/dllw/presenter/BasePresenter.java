/*
 * Base for presenters, holding a Context that subclasses set and clear, plus list-size and
 * Activity-liveness helpers.
 */
package com.zenrelio.dllw.presenter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public abstract class BasePresenter {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void clearContext() {
        this.context = null;
    }

    /**
     * Returns -1 for a null or empty list, 0 when it is below minCount (2 items with minCount 3
     * gives 0), otherwise 1.
     */
    public int checkListCount(int minCount, int realCount, List list) {
        if (list != null && list.size() > 0) {
            if (list.size() < minCount) {
                return 0;
            }
            return 1;
        } else
            return -1;
    }

    protected boolean isActivityActive() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
