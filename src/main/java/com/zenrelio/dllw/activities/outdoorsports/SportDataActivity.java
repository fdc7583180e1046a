/*
 * Full-screen page showing live sport data that leaves for OutdoorSportDataActivity only on a
 * double tap of the parent panel. Taps closer together than 400 ms count as a double tap; every
 * tap and the back key show a hint toast. Volume keys step the music stream by one and show the
 * system volume UI. initData reads the "mIsPause" flag and an optional notificationIntent, and
 * onUserLeaveHint uses that intent to set isChangeMode.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.presenter.outdoorsports.SportDataActivityPresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.AppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import contract.SportDataView;

/**
 * 锁屏运动数据页面，双击进入运动主页
 */
public class SportDataActivity extends OutdoorSportBaseActivity implements SportDataView {

    private Intent notificationIntent;
    private long lastTapTime;

    @Override
    protected void bindViews() {
        presenter = new SportDataActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paobu_data_show_layout;
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        findViewById(R.id.parentPanel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A lastTapTime of 0 means no earlier tap. Taps at 1000 ms and 1300 ms are 300 ms
                // apart, under 400, so the second opens the main page. lastTapTime is updated
                // after the check and the toast still shows.
                if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime < 400) {
                    openSportMain();
                }
                lastTapTime = System.currentTimeMillis();
                showToast("双击进入运动主页");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        isRecording = getIntent().getBooleanExtra("mIsPause", false);
        // Null when the launching intent carries none, which turns onUserLeaveHint into a no-op.
        notificationIntent = getIntent().getParcelableExtra("notificationIntent");

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate has set up the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // openSportMain also unregisters receivers, so on that path this is the second call.
        presenter.unregisterReceivers();
    }

    //音量键调节媒体音量，返回键只提示双击进入运动主页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Handled keys return true to consume the event; any other key returns false without
        // reaching super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Steps one below the current music volume; FLAG_SHOW_UI shows the system volume
                // slider.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                showToast("双击进入运动主页");
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // isChangeMode is set only when the page was launched with a notificationIntent.
        if (notificationIntent != null) {
            AppLog.logWithLevel("onUserLeaveHint", "onUserLeaveHint");
            isChangeMode = true;
        }
    }

    /**
     * 判断是否设置了开机密码
     */
    private boolean isDevicePasswordSet() {
        // Uses the hidden LockPatternUtils class by reflection; any failure, such as a missing
        // class or method, yields false.
        try {
            Class clsLockUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor constructor = clsLockUtils.getConstructor(Context.class);

            Object lockUtils = constructor.newInstance(new Object[]{getApplicationContext()});
            Method method = clsLockUtils.getMethod("isSecure");

            return (Boolean) method.invoke(lockUtils);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 记录锁屏状态
     */
    protected void logLockState() {
        try {
            // A missing "lock_pattern_autolock" setting throws, and the exception is swallowed so
            // that only isSecured is logged.
            AppLog.logWithLevel("isPasswordLock", "" + Settings.System.getInt(getContentResolver(), "lock_pattern_autolock"));
        } catch (Exception e) {
        }

        AppLog.logWithLevel("isSecured", "" + isDevicePasswordSet());
    }

    /**
     * 切换到运动主页
     */
    @Override
    public void openSportMain() {
        // Stores 0 for SPORT_KEEP_FRONT and dismisses the keyguard before switching pages.
        SpUtils.saveValue(this, "route_service_data", "SPORT_KEEP_FRONT", 0);
        DeviceUtils.disableKeyguard(this);
        presenter.servicesRunning=true;
        presenter.unregisterReceivers();

        Intent intent = new Intent(this, OutdoorSportDataActivity.class);
        intent.putExtra("mIsPause", isRecording);
        intent.putExtra("change", true);
        // finish runs before startActivity, and overridePendingTransition(0, 0) removes the switch
        // animation.
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);


    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Sent after super.onDataReady has run.
        presenter.sendMessageWithArg(2, 0);
    }
}
