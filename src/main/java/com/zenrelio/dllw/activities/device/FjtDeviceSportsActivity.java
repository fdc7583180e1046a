/*
 * Shows a body diagram of part views and passes the user's start, stop, time, intensity, mode,
 * part and side choices to a FjtDeviceSportsPresenter, which calls back public methods such as
 * showDevices, updateStats, showRunning and showStopped to redraw the screen. Views are looked up
 * in initView. setListeners and initData dereference those fields, so they need initView to have
 * run first. Each device item picks its view by its isBack flag and its part index. The
 * intensities array and the lowPowerMap are screen-side state that outlives any single dialog or
 * callback.
 */
package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.LayoutDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.device.FjtDeviceSportsPresenter;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.ScreenUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.widgets.FjtPartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for its own buttons in setListeners, so it is a
 * View.OnClickListener through BaseActivity. Clicks are handled by view id in onViewClick.
 */
public class FjtDeviceSportsActivity extends BaseActivity {
    private Button startButton, timeSelectButton, partSelectButton, frequencySelectButton, modeSelectButton;
    private TextView timeTotalText, calorieText, modeText, buyText, hintText, disconnectText;
    private RelativeLayout frontLayout, backLayout;
    private TextView switchText;
    /**
     * Created anew by initWheelPicker. A confirmed pick maps the first wheel index to both the
     * mode label and the presenter's mode.
     */
    private CWheelPickerDialog wheelPickerDialog;

    private LinearLayout lowPowerLayout;

    private FjtDeviceSportsPresenter presenter;
    private List<FjtDeviceBean.FjtDeviceItem> selectList = new ArrayList<>();
    /**
     * Indices 0 to 5 are the mode positions used by setModeText, initWheelPicker and the six
     * buttons of showModeDialog. Any mode index passed to those must stay in this range.
     */
    private String[] modeNames = new String[]{"放松模式", "塑形模式", "高级减脂模式", "按摩模式", "初级减脂模式", "增肌模式"};
    /**
     * Indexed by item.part for items whose isBack is false. Slots 0 to 6 are all filled in
     * initView.
     */
    private FjtPartView[] frontPartViews = new FjtPartView[7];
    /**
     * Indexed by item.part for back items. initView fills only slots 1 to 14 and leaves slot 0
     * empty.
     */
    private FjtPartView[] backPartViews = new FjtPartView[5 * 3];
    /**
     * One level per device type 0 to 4, kept between 1 and 15 by the dialog handlers and
     * adjustIntensity. resetDevices sets every entry back to 1.
     */
    private int[] intensities = new int[5];

    /**
     * Stays true until the first updateStats call for a powered part. That call stops and hides
     * the hint animation exactly once.
     */
    private boolean firstHint = true;

    /**
     * Keyed by deviceMac and holding the warning line added to lowPowerLayout. It gives each
     * device at most one line, and the line can be found again for removal.
     */
    private Map<String, TextView> lowPowerMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fjt_main;
    }

    @Override
    protected void bindViews() {
        // The presenter is built with this activity so it can call the public view methods below.
        // releaseResources later calls clearContext on this same instance.
        presenter = new FjtDeviceSportsPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected void setListeners() {
        // Every button here is found in initView. Calling this before initView would dereference
        // null fields.
        startButton.setOnClickListener(this);
        timeSelectButton.setOnClickListener(this);
        partSelectButton.setOnClickListener(this);
        frequencySelectButton.setOnClickListener(this);
        modeSelectButton.setOnClickListener(this);
        buyText.setOnClickListener(this);
        switchText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        buyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    @Override
    public void initView() {
        // Binds each widget field. The frontPartViews and backPartViews slots are assigned so that
        // the array index equals the item.part value a device reports.
        startButton = this.findViewById(R.id.text_szc_start);
        timeSelectButton = this.findViewById(R.id.btn_time_select);
        partSelectButton = this.findViewById(R.id.btn_part_select);
        frequencySelectButton = this.findViewById(R.id.btn_frequency_select);
        modeSelectButton = this.findViewById(R.id.btn_mode_select);

        timeTotalText = this.findViewById(R.id.text_time_total);
        calorieText = this.findViewById(R.id.text_calorie);
        hintText = this.findViewById(R.id.text_hint);
        disconnectText = this.findViewById(R.id.text_disconnect);

        // The frequency button stays off until enableControls turns it on, and showStopped turns
        // it off again. Part selection starts enabled and is locked by showRunning.
        frequencySelectButton.setEnabled(false);
        partSelectButton.setEnabled(true);

        modeText = this.findViewById(R.id.tv_mode); //模式
        buyText = this.findViewById(R.id.tv_go_buy);
        switchText = findViewById(R.id.btn_switch);

        // Front slot order is middle, then upper left/right pairs, then lower left/right. This
        // order is the meaning of item.part for front devices.
        frontPartViews[0] = this.findViewById(R.id.fpv_middle);
        frontPartViews[1] = this.findViewById(R.id.fpv_left_up);
        frontPartViews[2] = this.findViewById(R.id.fpv_right_up);
        frontPartViews[3] = this.findViewById(R.id.fpv_left_up_2);
        frontPartViews[4] = this.findViewById(R.id.fpv_right_up_2);
        frontPartViews[5] = this.findViewById(R.id.fpv_left_down);
        frontPartViews[6] = this.findViewById(R.id.fpv_right_down);

        backPartViews[1] = this.findViewById(R.id.fpv_jian_left);
        backPartViews[2] = this.findViewById(R.id.fpv_jian_right);
        backPartViews[3] = this.findViewById(R.id.fpv_arm_left);
        backPartViews[4] = this.findViewById(R.id.fpv_arm_right);
        backPartViews[5] = this.findViewById(R.id.fpv_bei_left);
        backPartViews[6] = this.findViewById(R.id.fpv_bei_right);
        backPartViews[7] = this.findViewById(R.id.fpv_bei2_left);
        backPartViews[8] = this.findViewById(R.id.fpv_bei2_right);
        backPartViews[9] = this.findViewById(R.id.fpv_ass_left);
        backPartViews[10] = this.findViewById(R.id.fpv_ass_right);
        backPartViews[11] = this.findViewById(R.id.fpv_leg_left);
        backPartViews[12] = this.findViewById(R.id.fpv_leg_right);
        backPartViews[13] = this.findViewById(R.id.fpv_foot_left);
        backPartViews[14] = this.findViewById(R.id.fpv_foot_right);

        lowPowerLayout = findViewById(R.id.ll_low_power);

        frontLayout = findViewById(R.id.fjt_front);
        backLayout = findViewById(R.id.fjt_back);

        // Every part view starts hidden. showDevices reveals only the positions that actually have
        // a device.
        for (int i = 0; i < 7; i++) {
            frontPartViews[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 1; i < 15; i++) {
            backPartViews[i].setVisibility(View.INVISIBLE);
        }

        hintText.setVisibility(View.VISIBLE);
        // The cast below needs the background to be an AnimationDrawable, which this drawable
        // resource provides. updateStats stops this animation once a part reports power.
        hintText.setBackgroundResource(R.drawable.anim_fjt_add_device_2);
        ((AnimationDrawable) (hintText.getBackground())).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // The request code 101 matches the one used when opening mode
        // selection in onViewClick.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // Falls back to 1 when the result has no modeId extra. The presenter also receives
            // whether the device is currently opened.
            int mode = data.getIntExtra("modeId", 1);
            presenter.setCurrentMode(mode, presenter.isDeviceOpened());
        }
        // The result is handled before the superclass sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header back goes through confirmExit, the same as the hardware back key. The settings
        // button is refused while the device is opened. Otherwise it forwards this activity's
        // intent extras to FjtDeviceSettingActivity.
        this.registerHeadComponent(getString(R.string.fujitie), 0,
                getString(R.string.back), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExit();
                    }
                }, getString(R.string.setting), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter.isDeviceOpened()) {//开始训练
                            showToast(getString(R.string.tip_sport_not_stop));
                        } else {
                            Intent intent = new Intent(FjtDeviceSportsActivity.this, FjtDeviceSettingActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            startActivity(intent);
                        }
                    }
                });


        // The session is started here only when Bluetooth permissions are already held. Otherwise
        // nothing starts until onPermissionGranted is invoked.
        if (BluetoothPermissions.hasPermissions(this)) {
            onPermissionGranted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag that showRunning adds.
        clearKeepScreenOn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not happen and
        // confirmExit alone decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // save off time
        if (presenter != null && presenter.getDurationMinutes() > 0 && presenter.isDeviceOpened()) {
            SpUtils.put(this, "cache_data",
                    "device_time_" + presenter.getActType(), presenter.getDurationMinutes());
            SpUtils.put(this, "cache_data",
                    "device_data_" + presenter.getActType(),
                    presenter.getStartTime() + "," + presenter.getCalorie());
        }
    }

    @Override
    public void onPermissionDenied() {
        // Each of the three choices finishes the activity. Left just closes it, middle first opens
        // the app settings page, and right first opens the GPS help page.
        showMessageDialog(getString(R.string.tip_need_location_permission_bt), "取消", getString(R.string.to_set), "帮助", new DialogClickListener() {
            @Override
            public void doLeft() {
                finish();
            }

            @Override
            public void doMiddle() {
                PermissionUtils.openAppSettingsFromActivity(FjtDeviceSportsActivity.this);
                finish();
            }

            @Override
            public void doRight() {
                PermissionUtils.openGpsHelpPage(FjtDeviceSportsActivity.this);
                finish();
            }
        }, false);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // refreshButtons reads presenter.getDeviceType, so it runs after initSession.
        presenter.initSession();
        refreshButtons();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state goes straight to the presenter. The activity keeps none of its own fields
        // across recreation.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        presenter.showReconnectDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState: the presenter writes whatever it needs into the same
        // bundle.
        presenter.saveState(outState);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // The presenter owns the front/back flag. The view only redraws from the value
            // toggleBackMode returns.
            case R.id.btn_switch:
                boolean isBack = presenter.toggleBackMode();
                switchSide(isBack);
                break;
            case R.id.btn_time_select://时间
                showTimeDialog();
                break;
            case R.id.btn_part_select://部位
                // Part selection is refused during a running session, with the same message the
                // settings button uses.
                if (presenter.isDeviceOpened()) { // 开始训练
                    showToast(getString(R.string.tip_sport_not_stop));
                } else {
                    Intent intent = new Intent(this, FjtDevicePartActivity.class);
                    intent.putExtra("deviceStart", presenter.isDeviceOpened());
                    startActivity(intent);
                }
                break;
            case R.id.btn_frequency_select:
                showIntensityDialog();
                break;
            case R.id.btn_mode_select:
                // Request code 101 ties this to onActivityResult. The mode extra is the current
                // mode plus one, so current mode 0 is sent as 1.
                startActivityForResult(new Intent(this, CommonDeviceModeSelectActivity.class)
                        .putExtra("deviceType", "02").putExtra("mode", presenter.getCurrentMode() + 1), 101);
                break;
            case R.id.text_szc_start:
                // The start button toggles. When the device is opened it asks to stop. Otherwise
                // it starts, first trying restoreCachedRecord(false, true) and calling
                // restartSession only when that returns false.
                if (presenter.isDeviceOpened()) {
                    if (disconnectText.getVisibility() == View.VISIBLE) {
                        // Shown while the disconnect banner is visible. "Yes" finishes the session
                        // and stays on the screen. "No" closes the dialog and finishes the
                        // activity without calling finishSession.
                        showMessageDialog(getString(R.string.tip_disconnect_stop), getString(R.string.label_yes), getString(R.string.label_no), new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                presenter.finishSession();
                                closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                                finish();
                            }

                            @Override
                            public void doMiddle() {

                            }
                        });
                    } else {
                        // Normal stop confirmation. Only the left choice ends the session, and the
                        // right one just closes the dialog.
                        showMessageDialog("是否停止训练？",
                                getString(R.string.label_yes),
                                getString(R.string.label_no),
                                new DialogClickListener() {
                                    @Override
                                    public void doLeft() {
                                        presenter.finishSession();
                                        closeMessageDialog();
                                    }

                                    @Override
                                    public void doRight() {
                                        closeMessageDialog();
                                    }

                                    @Override
                                    public void doMiddle() {

                                    }
                                });
                    }
                } else {
                    if (!presenter.restoreCachedRecord(false, true)) {
                        presenter.restartSession();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * While the device is opened, the user gets a one-button notice and stays on the screen.
     * Otherwise the activity finishes at once.
     */
    private void confirmExit() {
        if (presenter.isDeviceOpened()) {
            showMessageDialog(getString(R.string.tip_sport_not_stop), "", getString(R.string.ok), new AbsDialogClickListener() {
                @Override
                public void doRight() {
                    closeMessageDialog();
                }
            });
        } else {
            finish();
        }
    }

    private void initWheelPicker() {
        wheelPickerDialog = null;
        wheelPickerDialog = new CWheelPickerDialog(this, new DialogWheelClickListener() {
            @Override
            public void OnValue(int result, CWheelPickerDialog.PickerType type, String value, int index, int[] indexes) {
                if (result != 1) {
                    return;
                }
                modeText.setText(modeNames[indexes[0]]);
                presenter.setMode(indexes[0]);
            }

            @Override
            public void OnCancel() {
            }
        });
    }

    public void setSwitchVisibility(int visibility) {
        switchText.setVisibility(visibility);
    }

    /**
     * Exactly one of the two layouts is visible at a time. The switch label names the side that is
     * not shown.
     */
    private void switchSide(boolean isBack) {
        frontLayout.setVisibility(isBack ? View.GONE : View.VISIBLE);
        backLayout.setVisibility(isBack ? View.VISIBLE : View.GONE);
        switchText.setText(isBack ? "切换正面" : "切换背面");
    }

    /**
     * Syncs the shown side with the presenter first. Then, for each item, it reveals the view at
     * item.part in the back or front array, sets it closed and labels it with deviceName. A back
     * item with part 3 uses backPartViews[3], the left arm view. Positions with no item keep the
     * hidden state from initView.
     */
    public void showDevices(Map<String, FjtDeviceBean.FjtDeviceItem> items) {
        boolean isBack = presenter.isBackMode();
        switchSide(isBack);

        for (FjtDeviceBean.FjtDeviceItem item : items.values()) {
            if (item.isBack) {
                backPartViews[item.part].setVisibility(View.VISIBLE);
                backPartViews[item.part].setOpen(false);
                backPartViews[item.part].setName(item.deviceName);
            } else {
                frontPartViews[item.part].setVisibility(View.VISIBLE);
                frontPartViews[item.part].setOpen(false);
                frontPartViews[item.part].setName(item.deviceName);
            }
        }
    }

    /**
     * The visibility check means the banner animation starts only on the hidden-to-visible change,
     * not on repeated calls. The background must be an AnimationDrawable.
     */
    public void showDisconnect() {
        if (disconnectText.getVisibility() != View.VISIBLE) {
            disconnectText.setVisibility(View.VISIBLE);
            ((AnimationDrawable) (disconnectText.getBackground())).start();
        }
    }

    /**
     * Mirrors showDisconnect, stopping the animation only on the visible-to-hidden change.
     */
    public void hideDisconnect() {
        if (disconnectText.getVisibility() == View.VISIBLE) {
            disconnectText.setVisibility(View.GONE);
            ((AnimationDrawable) (disconnectText.getBackground())).stop();
        }
    }

    /**
     * zh_t is shown as an integer and zh_e with one decimal through JsonUtils.formatDecimal. zh_b
     * is passed on as the part's battery value, and currentPart.isPower becomes its open state.
     */
    public void updateStats(int zh_t, float zh_e, int zh_b, FjtDeviceBean.FjtDeviceItem currentPart, int num) {
        timeTotalText.setText(String.valueOf(zh_t));
        calorieText.setText(JsonUtils.formatDecimal(zh_e, 1));

        updatePartView(currentPart, num, zh_b, currentPart.isPower);
        if (firstHint && currentPart.isPower) {
            firstHint = false;
            ((AnimationDrawable) (hintText.getBackground())).stop();
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the view by isBack and part. It then sets count, battery and open state. The view's
     * own low-battery visibility, read after setLowBat, decides whether the device's warning line
     * is added or removed.
     */
    public void updatePartView(FjtDeviceBean.FjtDeviceItem item, int num, int battery, boolean isOpened) {
        FjtPartView partView;
        if (item.isBack) {
            partView = backPartViews[item.part];
        } else {
            partView = frontPartViews[item.part];
        }
        partView.setNum(num);
        partView.setLowBat(battery);
        partView.setOpen(isOpened);
        updateLowPowerHint(partView.isLowBatVisible(), item);
    }

    /**
     * Adds at most one line per MAC and removes it when the device is no longer low. The container
     * hides only when the map empties. With two low devices, one recovering leaves the layout
     * showing one line, and the second recovering sets it GONE.
     */
    private void updateLowPowerHint(boolean show, FjtDeviceBean.FjtDeviceItem item) {
        if (show) {
            lowPowerLayout.setVisibility(View.VISIBLE);
            if (!lowPowerMap.containsKey(item.deviceMac)) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_textview, null, false);
                textView.setText(item.deviceName + "电量低");
                lowPowerLayout.addView(textView);
                lowPowerMap.put(item.deviceMac, textView);
            }
        } else {
            if (lowPowerMap.containsKey(item.deviceMac)) {
                lowPowerLayout.removeView(lowPowerMap.get(item.deviceMac));
                lowPowerMap.remove(item.deviceMac);
                if (lowPowerMap.size() == 0) {
                    lowPowerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Locks part selection, shows the current totals, keeps the screen awake and turns the start
     * button into a stop button.
     */
    public void showRunning(int zh_t, float zh_e) {
        partSelectButton.setEnabled(false);

        timeTotalText.setText(String.valueOf(zh_t));
        calorieText.setText(JsonUtils.formatDecimal(zh_e, 1));
        keepScreenOn();

        startButton.setBackgroundResource(R.drawable.yundong_finish_btn);
        startButton.setText(R.string.stop);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * refreshButtons re-applies the device-type rule to the time and mode buttons. Then frequency
     * is disabled, part selection is unlocked and the button returns to its start look.
     */
    public void showStopped() {
        refreshButtons();
        frequencySelectButton.setEnabled(false);
        partSelectButton.setEnabled(true);

        startButton.setBackgroundResource(R.drawable.yundong_start_btn);
        startButton.setText(R.string.start);
    }

    /**
     * Enables time, frequency and mode regardless of device type. A later refreshButtons call can
     * disable time and mode again.
     */
    public void enableControls() {
        timeSelectButton.setEnabled(true);
        frequencySelectButton.setEnabled(true);
        modeSelectButton.setEnabled(true);
    }

    /**
     * Mutates the item objects themselves, so whoever else holds them sees them closed, unpowered
     * and with retryCount 0. All five intensities also go back to 1.
     */
    public void resetDevices(Map<String, FjtDeviceBean.FjtDeviceItem> items) {
        for (FjtDeviceBean.FjtDeviceItem item : items.values()) {
            item.isOpened = false;
            item.retryCount = 0;
            item.isPower = false;
            if (item.isBack) {
                backPartViews[item.part].setOpen(false);
            } else {
                frontPartViews[item.part].setOpen(false);
            }
        }
        for (int i = 0; i < 5; i++) {
            intensities[i] = 1;
        }
    }

    /**
     * Opens a full-width bottom dialog with five rows, one per device type 0 to 4. A row is shown
     * only when findItemByType finds a device of that type. Its starting level is
     * deviceInfo.level, with values above 15 replaced by 1 and a missing deviceInfo giving 1. So
     * level 7 shows 7 and level 20 shows 1.
     */
    public void showIntensityDialog() {
        LayoutDialog dialog = new LayoutDialog(this, R.style.dialog, R.layout.layout_dialog_fjt_intensity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialog.getWindow().setAttributes(lp);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View[] views = new View[5];
        // Holds each row's device sn. It stays null for rows without a device, which makes their
        // plus and minus buttons do nothing.
        String[] sns = new String[5];
        Button[] minusButtons = new Button[6];
        Button[] addButtons = new Button[6];
        TextView[] textViews = new TextView[5];

        views[0] = dialog.findViewById(R.id.ll_fjt0);
        views[1] = dialog.findViewById(R.id.ll_fjt1);
        views[2] = dialog.findViewById(R.id.ll_fjt2);
        views[3] = dialog.findViewById(R.id.ll_fjt3);
        views[4] = dialog.findViewById(R.id.ll_fjt4);

        minusButtons[0] = dialog.findViewById(R.id.btn_fjt_minus0);
        minusButtons[1] = dialog.findViewById(R.id.btn_fjt_minus1);
        minusButtons[2] = dialog.findViewById(R.id.btn_fjt_minus2);
        minusButtons[3] = dialog.findViewById(R.id.btn_fjt_minus3);
        minusButtons[4] = dialog.findViewById(R.id.btn_fjt_minus4);

        addButtons[0] = dialog.findViewById(R.id.btn_fjt_add0);
        addButtons[1] = dialog.findViewById(R.id.btn_fjt_add1);
        addButtons[2] = dialog.findViewById(R.id.btn_fjt_add2);
        addButtons[3] = dialog.findViewById(R.id.btn_fjt_add3);
        addButtons[4] = dialog.findViewById(R.id.btn_fjt_add4);

        textViews[0] = dialog.findViewById(R.id.tv_fjt_num0);
        textViews[1] = dialog.findViewById(R.id.tv_fjt_num1);
        textViews[2] = dialog.findViewById(R.id.tv_fjt_num2);
        textViews[3] = dialog.findViewById(R.id.tv_fjt_num3);
        textViews[4] = dialog.findViewById(R.id.tv_fjt_num4);

        for (int i = 0; i < 5; i++) {
            FjtDeviceBean.FjtDeviceItem item = findItemByType(i);
            if (item != null) {
                if (item.deviceInfo != null) {
                    int level = item.deviceInfo.level;
                    intensities[i] = (level > 15 ? 1 : level);
                } else {
                    intensities[i] = 1;
                }
                textViews[i].setText("" + intensities[i]);
                sns[i] = item.sn;
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.GONE);
            }

            // The loop variable cannot be captured by the anonymous listener because it is not
            // effectively final, so the row index travels in the button tag.
            minusButtons[i].setTag(i);
            minusButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int which = (int) v.getTag();

                    if (sns[which] != null) {
                        // Adjustments less than 1500 ms after presenter.getLastAdjustTime are
                        // rejected with a toast, and the level is left unchanged.
                        if (System.currentTimeMillis() - presenter.getLastAdjustTime() < 1500) {
                            showToast("正在调整强度，请稍后");
                            return;
                        }
                        // Clamped at 1, so minus at level 1 still calls applyStrengthView with 1
                        // and a direction of -1.
                        intensities[which]--;
                        if (intensities[which] < 1) {
                            intensities[which] = 1;
                        }
                        presenter.applyStrengthView(intensities[which], sns[which], textViews[which], -1);
                    }
                }
            });

            addButtons[i].setTag(i);
            addButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int which = (int) v.getTag();

                    if (sns[which] != null) {
                        if (System.currentTimeMillis() - presenter.getLastAdjustTime() < 1500) {
                            showToast("正在调整强度，请稍后");
                            return;
                        }
                        // Clamped at 15, so plus at 15 sends 15 again with a direction of 1.
                        intensities[which]++;
                        if (intensities[which] > 15) {
                            intensities[which] = 15;
                        }
                        presenter.applyStrengthView(intensities[which], sns[which], textViews[which], 1);
                    }
                }
            });
        }

        // The all-rows button sends a single sendPowerCommand(1) to the presenter. It then bumps
        // only the visible rows locally through adjustIntensity.
        dialog.findViewById(R.id.btn_fjt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - presenter.getLastAdjustTime() > 1500) {
                    presenter.sendPowerCommand(1);

                    for (int i = 0; i < 5; i++) {
                        adjustIntensity(views[i], textViews[i], i, 1);
                    }
                } else {
                    showToast("正在调整强度，请稍后");
                }
            }
        });

        dialog.findViewById(R.id.btn_fjt_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - presenter.getLastAdjustTime() > 1500) {
                    presenter.sendPowerCommand(-1);

                    for (int i = 0; i < 5; i++) {
                        adjustIntensity(views[i], textViews[i], i, -1);
                    }
                } else {
                    showToast("正在调整强度，请稍后");
                }
            }
        });
    }

    /**
     * Hidden rows, which are types without a device, are skipped. The level is clamped to 1..15
     * and written to the row text, so 15 plus 1 stays 15 and 1 minus 1 stays 1.
     */
    private void adjustIntensity(View view, TextView textView, int i, int number) {
        if (view.getVisibility() == View.VISIBLE) {
            intensities[i] += number;
            if (intensities[i] > 15) {
                intensities[i] = 15;
            }
            if (intensities[i] < 1) {
                intensities[i] = 1;
            }
            textView.setText("" + intensities[i]);
        }
    }

    /**
     * Returns the first item in the presenter's map whose type matches, or null when none does. If
     * two items share a type, the map's iteration order decides which one is returned.
     */
    private FjtDeviceBean.FjtDeviceItem findItemByType(int type) {
        for (FjtDeviceBean.FjtDeviceItem item : presenter.getDeviceItems().values()) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Device type 1 disables the time and mode buttons, and any other type enables them.
     */
    public void refreshButtons() {
        if (presenter.getDeviceType() == 1) {
            timeSelectButton.setEnabled(false);
            modeSelectButton.setEnabled(false);
        } else {
            timeSelectButton.setEnabled(true);
            modeSelectButton.setEnabled(true);
        }
    }

    /**
     * Six buttons with the current mode preselected. A click within 1500 ms of the last adjustment
     * restores the current selection and shows a toast. Otherwise the clicked button is selected,
     * and the previously current one is deselected before setCurrentMode(which, true) changes it.
     */
    public void showModeDialog() {
        Button[] modeButtons = new Button[6];
        LayoutDialog dialog = new LayoutDialog(this, R.style.dialog, R.layout.layout_dialog_fjt_mode);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialog.getWindow().setAttributes(lp);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        modeButtons[0] = dialog.findViewById(R.id.radio_btn_1);
        modeButtons[1] = dialog.findViewById(R.id.radio_btn_2);
        modeButtons[2] = dialog.findViewById(R.id.radio_btn_3);
        modeButtons[3] = dialog.findViewById(R.id.radio_btn_4);
        modeButtons[4] = dialog.findViewById(R.id.radio_btn_5);
        modeButtons[5] = dialog.findViewById(R.id.radio_btn_6);
        for (int i = 0; i < 6; i++) {
            if (i == presenter.getCurrentMode()) {
                modeButtons[i].setSelected(true);
            }
            modeButtons[i].setTag(i);
            modeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int which = (int) v.getTag();
                    if (System.currentTimeMillis() - presenter.getLastAdjustTime() < 1500) {
                        modeButtons[which].setSelected(false);
                        modeButtons[presenter.getCurrentMode()].setSelected(true);
                        showToast("正在切换模式，请稍后");
                    } else {
                        modeButtons[which].setSelected(true);
                        modeButtons[presenter.getCurrentMode()].setSelected(false);
                        presenter.setCurrentMode(which, true);
                    }
                }
            });
        }
    }

    /**
     * mode indexes modeNames directly and must be 0 to 5.
     */
    public void setModeText(int mode) {
        modeText.setText(modeNames[mode]);
    }

    /**
     * The count text starts from presenter.getStrengthLevel. Minus is allowed once the 1500 ms
     * window has passed, or at any time while the device is not opened. Plus hands the text view
     * to increaseStrengthClick, with no check here.
     */
    public void showTimeDialog() {
        LayoutDialog dialog = new LayoutDialog(this, R.style.dialog, R.layout.layout_dialog_fjt_time);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialog.getWindow().setAttributes(lp);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button minusButton = dialog.findViewById(R.id.btn_time_minus);
        Button addButton = dialog.findViewById(R.id.btn_time_add);
        final TextView timeNumText = dialog.findViewById(R.id.tv_time_num);

        timeNumText.setText(presenter.getStrengthLevel() + "");

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - presenter.getLastAdjustTime() > 1500 || !presenter.isDeviceOpened()) {
                    // The presenter receives the text view, so it writes the new value itself.
                    presenter.adjustStrength(timeNumText, -1);
                } else {
                    showToast("正在调整时间，请稍后");
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.increaseStrengthClick(timeNumText);
            }
        });
    }
}
