/*
 * Supplies the About screen with the app's version name, and offers a static check of the
 * debuggable flag.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.views.common.AboutMeView;

public class AppInfoPresenter extends BasePresenter {
    private AboutMeView view;

    public AppInfoPresenter(AboutMeView view) {
        this.view = view;
        // The view must also be a Context, or this cast throws ClassCastException at construction.
        setContext((Context) this.view);
    }

    private String getVersionName() {
        String versionName = "";
        try {
            // Any lookup failure is swallowed, so the empty string is what gets shown as the
            // version.
            versionName = App.getAppContext().getPackageManager().
                    getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    public void showVersionName() {
        view.showVersion(getVersionName());
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            // True only when FLAG_DEBUGGABLE is set in the application flags; an exception leaves
            // the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }

        return debuggable;
    }
}
