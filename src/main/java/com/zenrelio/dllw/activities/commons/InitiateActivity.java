package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * Launcher. The first run opens the boot guide (it stores isFirst = 1 when left), a device with
 * no saved user opens the login screen, and a saved user goes straight to the main screen.
 * App loads the saved user and authorization from the database before this runs. Started
 * again with "add" = true after a logout (see BaseActivity for the task-root rule).
 */
public class InitiateActivity extends BaseActivity {

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initiate;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onAfterInit() {
        Class<?> next;
        if (!Integer.valueOf(1).equals(SpUtils.getValue(App.getAppContext(), "save_lwuser_item", "isFirst", 0))) {
            next = BootPageActivity.class;
        } else if (!App.getInstance().hasUserName()) {
            next = LoginActivity.class;
        } else {
            next = LosingWeightMainActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    @Override
    protected void onViewClick(View v) {
    }
}
