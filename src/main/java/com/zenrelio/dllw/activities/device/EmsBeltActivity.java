/*
 * Drives the screen for an EMS belt device: it shows the bind prompt or the control panel, and it
 * turns taps, seek-bar drags and picker choices into calls on an EmsBeltPresenter. The presenter
 * calls back through the DeviceActivityCallback methods and the public update methods to refresh
 * the gear, timer, calorie, mode, battery and Bluetooth views. Binding, settings and mode
 * selection run in child activities, and onActivityResult tells them apart by request codes 1, 2
 * and 101. The presenter is created in bindViews and its context is cleared in releaseResources.
 * While connected, onPause writes duration and start/calorie data to preferences, keyed by the
 * presenter's action type.
 */
package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.model.store.ProductLinkOpener;
import com.zenrelio.dllw.presenter.device.EmsBeltPresenter;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.ScreenUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.widgets.GifView;

import views.DeviceActivityCallback;

/**
 * Holds view references that initView looks up once and keeps for the activity's lifetime. The
 * presenter owns all device state, so this class reads values from it on demand rather than
 * keeping its own copies.
 */
public class EmsBeltActivity extends BaseActivity implements DeviceActivityCallback {
    private Button gearLessButton;
    private Button gearAddButton;
    private TextView gearText;
    private SeekBar gearSeekBar;
    private TextView calorieText;
    private Button modeButton;
    private TextView modeTitle;
    private GifView modePic;
    private TextView modeDetails;
    private TextView bluetoothLabel;
    private TextView timingText;
    private Button timeSetButton;
    private Button startButton;
    private TextView yjStartText;
    private View batteryLayout;
    private View unbindView;
    private TextView buyText;
    private Button bindingButton;
    private TextView timingLabel;
    private TextView remainingLabel;
    /**
     * Replaced with a new dialog on every time-set click, so only the most recent dialog is
     * referenced here.
     */
    private CWheelPickerDialog pickerDialog;

    /**
     * Set in bindViews and used by nearly every handler, so any handler that runs before bindViews
     * would fail with a null reference.
     */
    private EmsBeltPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_ems_pad;
    }

    @Override
    protected void setListeners() {
        // Every view reached here must already be assigned by initView, or these calls throw a
        // NullPointerException. All of them share this activity as listener, and onViewClick
        // dispatches on the view id.
        findViewById(R.id.btn_learn_more).setOnClickListener(this);
        startButton.setOnClickListener(this);
        timeSetButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        gearLessButton.setOnClickListener(this);
        gearAddButton.setOnClickListener(this);
        buyText.setOnClickListener(this);
        bindingButton.setOnClickListener(this);
        unbindView.findViewById(R.id.btn_header_left2).setOnClickListener(this);

        gearSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar is zero-based while gears start at 1, so progress p stands for gear
                // p + 1.
                final int currentProgress = seekBar.getProgress();
                // Raising the gear by 3 or more at once asks for confirmation first
                if (currentProgress + 1 - presenter.getLevel2() >= 3) {
                    showMessageDialog(getString(R.string.tip_set_gear_over), getString(R.string.button_cancel), getString(R.string.button_sure), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            // The gear is applied only if the user confirms. Cancelling closes the
                            // dialog without resetting the seek bar.
                            presenter.setLevel(currentProgress + 1);
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
                } else {
                    presenter.setLevel(currentProgress + 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // When ensurePermissions returns true, state loading starts at once through
        // onPermissionGranted. Otherwise this method does not load the device state.
        if (BluetoothPermissions.ensurePermissions(this)) {
            // 权限都有
            onPermissionGranted();
        }

        // The idle timer text is built from getMaxStrength plus the minute unit.
        // updateTrainingInfo and updateStartButton use the same expression for their not-running
        // cases.
        timingText.setText(presenter.getMaxStrength() + getString(R.string.unit_minute));
    }

    @Override
    protected void initView() {
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeSetButton = findViewById(R.id.btn_time_set);
        modeButton = findViewById(R.id.btn_yj_mode);
        startButton = findViewById(R.id.btn_start);
        yjStartText = findViewById(R.id.text_yj_start);
        unbindView = findViewById(R.id.view_unbind);
        buyText = unbindView.findViewById(R.id.tv_go_buy);
        bindingButton = unbindView.findViewById(R.id.btn_binding);
        timingText = findViewById(R.id.tv_timing);
        modePic = findViewById(R.id.iv_mode_pic);
        modeDetails = findViewById(R.id.tv_mode_details);
        modeTitle = findViewById(R.id.text_mode_show);
        gearText = findViewById(R.id.tv_setting_gear);
        gearLessButton = findViewById(R.id.btn_gear_less);
        gearAddButton = findViewById(R.id.btn_gear_add);
        gearSeekBar = findViewById(R.id.seek_bar_gear);
        calorieText = findViewById(R.id.tv_calorie);
        batteryLayout = findViewById(R.id.ll_dianliang);
        bluetoothLabel = findViewById(R.id.tv_label_bluetooth);
    }

    private void showTimePicker() {
        pickerDialog = null;
        // The listener reacts only when id is 1, which matches the tag that onViewClick sets.
        // values[0] is passed on as the duration setting.
        pickerDialog = new CWheelPickerDialog(this, new DialogWheelClickListener() {
            @Override
            public void OnValue(int id, CWheelPickerDialog.PickerType pickerType, String s, int position, int[] values) {
                if (id == 1) {
                    presenter.setDurationSetting(values[0]);
                }
            }

            @Override
            public void OnCancel() {
            }
        });
    }

    private void onDeviceBound() {
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_time_set:
                showTimePicker();
                // showTimePicker must run on the line before, because it creates the dialog that
                // this line and the next two use.
                pickerDialog.setTag(1);
                // Items are built from the range 1.0 to 20.0 with step 1.0, labelled in minutes.
                // The presenter's default level picks the initially selected position.
                pickerDialog.setTextItems(JsonUtils.buildNumberItems(1.0, 20.0, 1.0, getString(R.string.unit_minute)), presenter.getDefaultLevel());
                pickerDialog.show();
                break;
            case R.id.btn_header_left2:
                finish();
                break;
            case R.id.btn_binding:
                Intent intent = new Intent(this, CommonDeviceBindActivity.class);
                intent.putExtra("deviceType", 20);
                intent.putExtra("deviceImg", R.drawable.fjt_add_fujitie_b1);
                intent.putExtra("deviceName", "绑定" + getString(R.string.device_ems_belt));
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_start:
                // Because of short-circuiting, restoreCachedSession is called only when
                // disconnected. If it reports success, the click ends there. In every other case
                // the presenter is asked to reconnect or bind.
                if (!presenter.isConnected() && presenter.restoreCachedSession(false)) {
                    break;
                }
                presenter.reconnectOrBind();
                break;
            case R.id.btn_header_right:
                // Opening settings is refused while a device is connected. The early return skips
                // the break as well.
                if (presenter.isConnected()) {
                    showToast(getString(R.string.in_device_use));
                    return;
                }

                Intent settingIntent = new Intent(this, CommonDeviceSettingActivity.class);
                settingIntent.putExtra("deviceType", 20);
                settingIntent.putExtra("actType", 219);
                settingIntent.putExtra("deviceName", getString(R.string.device_ems_belt));
                startActivityForResult(settingIntent, 2);
                break;
            case R.id.btn_learn_more:
            case R.id.tv_go_buy:
                // The product link confirmation appears only when the presenter has a device name
                // that is not blank. Otherwise both the learn-more and buy clicks do nothing.
                if (StringUtils.isNotBlank(presenter.getDeviceName())) {
                    ProductLinkOpener.showJumpConfirm(this, presenter.getDeviceName());
                }
                break;
            case R.id.btn_gear_less:
                // Each step is ±1 from the presenter's current gear. Range checks, if any, are
                // left to presenter.setLevel.
                presenter.setLevel(presenter.getLevel2() - 1);
                break;
            case R.id.btn_gear_add:
                presenter.setLevel(presenter.getLevel2() + 1);
                break;
            case R.id.btn_yj_mode:
                // The current display level goes to the selector as "mode". The chosen index comes
                // back under request code 101.
                startActivityForResult(new Intent(this, CommonDeviceModeSelectActivity.class)
                        .putExtra("deviceType", "02").putExtra("deviceModel", "02").putExtra("mode", presenter.getDisplayLevel()), 101);
                break;
            case R.id.btn_header_left:
                // The header back button, like the hardware back key in onKeyDown, stops through
                // the presenter instead of calling finish directly.
                presenter.onStopClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindViews() {
        presenter = new EmsBeltPresenter(this);
        // releaseResources pairs this call with clearContext.
        presenter.setContext(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        if (presenter != null && savedInstanceState != null) {
            // Each key here must match its counterpart in onSaveInstanceState. When a key is
            // absent, the presenter's current value is kept as the default.
            presenter.setPreviousMinutes(savedInstanceState.getInt("lastTimeCalorie", presenter.getPreviousMinutes()));
            presenter.setCalorieAmount(savedInstanceState.getFloat("calorie", presenter.getCalorieAmount()));
            presenter.setSavedLevel(savedInstanceState.getInt("useTimeSec", presenter.getSavedLevel()));
        }
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Only these three presenter values are saved. All other presenter state depends on being
        // reloaded through loadDeviceState.
        if (presenter != null && outState != null) {
            outState.putInt("lastTimeCalorie", presenter.getPreviousMinutes());
            outState.putFloat("calorie", presenter.getCalorieAmount());
            outState.putInt("useTimeSec", presenter.getSavedLevel());
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null && presenter.isConnected()) {
            // Nothing is written while disconnected. The data entry stores the start time and
            // calorie amount as one comma-separated string.
            PreferenceHelper.saveValue(this, "cache_data", "device_time_" + presenter.getActionType(), presenter.getDurationMinutes());
            PreferenceHelper.saveValue(this, "cache_data", "device_data_" + presenter.getActionType(), presenter.getStartTime() + "," + presenter.getCalorieAmount());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the disconnect dialog check repeats after
        // each child activity or pause.
        presenter.checkDisconnectDialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // If this screen was opened with a "bind" extra of true, a successful bind is
                // handed back to the caller and the screen closes without binding here.
                if (getIntent().getBooleanExtra("bind", false)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    BindInfoBean info = (BindInfoBean) data.getSerializableExtra("bindData");
                    presenter.bindDevice(info);
                    // Hides the unbind overlay and installs the header with a settings action, the
                    // same header that onBindInfoLoaded installs for an existing binding.
                    unbindView.setVisibility(View.GONE);

                    registerHeadComponent(getString(R.string.device_ems_belt), 0, getString(R.string.back),
                            0, this, getString(R.string.setting), 0, this);
                    onDeviceBound();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK from settings is taken as an unbind. The binding is cleared, the
                // prompt is shown again, and the "ems_pad_first" flag is set to true.
                presenter.clearBinding();
                showUnboundView();

                PreferenceHelper.saveValue(getApplicationContext(), "cache_data", "ems_pad_first", true);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra reads as mode 0, while an explicit -1 means no selection and is
                // ignored.
                int mode = data.getIntExtra("modeIndex", 0);
                if (mode > -1) {
                    // 刷新模式
                    presenter.setMode(mode);
                }
            }
        }
        // super runs after the request-code handling above, whatever the code was.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null bind info switches to the unbound prompt, and any other value installs the bound
     * header. No branch hides the unbind overlay.
     */
    public void onBindInfoLoaded(BindInfoBean bindInfo) {
        if (bindInfo == null) {
            showUnboundView();
        } else {
            // 设置head
            registerHeadComponent(getString(R.string.device_ems_belt), 0, getString(R.string.back),
                    0, this, getString(R.string.setting), 0, this);
        }
    }

    @Override
    public void onBindInfoChanged(BindInfoBean oldInfo, BindInfoBean newInfo) {
        // DeviceConnectPresenter.loadDeviceState passes its current bind info first (the backup,
        // never set, second), so the header follows oldInfo; null shows the unbound view.
        onBindInfoLoaded(oldInfo);
    }

    @Override
    public void onMessageReceived(String command, String value) {
    }

    @Override
    public void onCountUpdated(int count) {

    }

    @Override
    public void onRunningStateChanged(boolean running, int deviceStatus) {
        updateStartButton(running);
    }

    @Override
    public void onDeviceStatusChanged(int deviceStatus, int mode, int currentGear, int speed, int batteryLevel) {
        // The battery layout is shown for a level of exactly 15 or for levels 1 and 2. No branch
        // hides it again, so once shown it stays visible until setBatteryVisible(false) is called.
        if (batteryLevel == 15) {
            setBatteryVisible(true);
        } else if (batteryLevel > 0 && batteryLevel < 3) {
            setBatteryVisible(true);
        }
    }

    @Override
    public void onProgressUpdated(int progress) {

    }

    @Override
    public void onStatusUpdated(int bleStatus, int wifiStatus, int gpsStatus, int networkStatus) {

    }

    @Override
    public void onBleTypeChanged(BleTypeBean type) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the activity from closing on its own, so leaving depends on
        // what presenter.onStopClick does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onStopClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // super runs first, and then the presenter loads device state, which reports back through
        // onBindInfoChanged and the other callbacks.
        presenter.loadDeviceState();
    }

    public void updateTrainingInfo(int action, int duration, int level, double calorie) {
        // Timer and calorie text are updated only when duration is positive. While connected, the
        // raw duration is shown without a unit suffix. Calories show with one decimal and only
        // when above zero.
        if (duration > 0) {
            if (presenter.isConnected()) {
                timingText.setText(String.valueOf(duration));
            } else {
                timingText.setText(presenter.getMaxStrength() + getString(R.string.unit_minute));
            }

            if (calorie > 0) {
                calorieText.setText(JsonUtils.formatDecimal(calorie, 1));
            }
        }

        // Any action from 0 up refreshes the mode text from the presenter's mode bean, and -1
        // leaves it unchanged.
        if (action > -1) {
            updateModeText();
        }

        // Gear text and slider move together, so level 3 shows "3档" and sets progress 2. A level
        // of 0 or below changes neither.
        if (level > 0) {
            gearText.setText(level + "档");
            gearSeekBar.setProgress(level - 1);
        }
    }

    public void updateStartButton(boolean requestResult) {
        // True means a session is running, so the button becomes Stop and the timing label reads
        // remaining time. False restores Start, the set-time label and the idle timer text.
        if (requestResult) {
            startButton.setBackgroundResource(R.drawable.yundong_finish_btn);
            startButton.setText(getString(R.string.stop));
            TextView textView = findViewById(R.id.label_tv_timing);
            textView.setText(R.string.time_remaining);
        } else {
            startButton.setBackgroundResource(R.drawable.yundong_start_btn);
            startButton.setText(getString(R.string.start));
            TextView textView = findViewById(R.id.label_tv_timing);
            textView.setText(R.string.lable_set_time2);
            timingText.setText(presenter.getMaxStrength() + getString(R.string.unit_minute));
            // 蓝牙状态 gone
            bluetoothLabel.setVisibility(View.GONE);
        }
    }

    private void showUnboundView() {
        unbindView.setVisibility(View.VISIBLE);

        // This back button is wired each time the unbound view is shown, in addition to the wiring
        // in setListeners.
        findViewById(R.id.btn_header_left2).setOnClickListener(this);
        TextView titleLabel = unbindView.findViewById(R.id.txt_header);
        titleLabel.setText(R.string.device_ems_belt);

        ImageView deviceImage = unbindView.findViewById(R.id.img_device);
        deviceImage.setImageResource(R.drawable.yd_js_yaodai);
        ViewGroup.LayoutParams lp = deviceImage.getLayoutParams();
        // The width is 150 dp converted to pixels, while the 200 top padding is applied as raw
        // pixels.
        lp.width = ScreenUtils.dip2px(this, 150.0F);
        deviceImage.setPadding(0, 200, 0, 0);
        deviceImage.setLayoutParams(lp);

        buyText.setText(String.format(getString(R.string.device_goto_buy), getString(R.string.device_ems_belt)));
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing is switched
        // on again on the next line.
        buyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buyText.getPaint().setAntiAlias(true);

    }

    public void setBatteryVisible(boolean isVisible) {
        if (isVisible) {
            batteryLayout.setVisibility(View.VISIBLE);
        } else {
            batteryLayout.setVisibility(View.GONE);
        }
    }

    public void setBluetoothStatus(boolean connected) {
        // The label always becomes visible here, with normal title colour when connected and red
        // text when disconnected.
        bluetoothLabel.setVisibility(View.VISIBLE);
        if (connected) {
            bluetoothLabel.setText(R.string.already_connected);
            bluetoothLabel.setTextColor(getResources().getColor(R.color.main_title_text_color));
        } else {
            bluetoothLabel.setText(R.string.tip_disconnect);
            bluetoothLabel.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void updateModeText() {
        // A null bean leaves the current title and details unchanged.
        DeviceModeSelectBean bean = presenter.getModeBean();
        if (bean != null) {
            modeTitle.setText(bean.title);
            modeDetails.setText(bean.content);
        }
    }
}
