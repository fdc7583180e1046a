/*
 * Scans Bluetooth LE advertisements for a device of the type and model given in the launching
 * intent, saves a binding record for the first match, and returns that record to the caller.
 * initView reads the extras, picks the advertisement parser and calls checkBluetoothAndBind. That
 * method checks location and permissions, gets the scanner, starts a scan after one second and
 * shows a timeout dialog every 20 seconds. The scan listener, createBindInfo and returnBindResult
 * then persist the match and finish. The binding flag is shared by the listener and the retry path
 * in startBindTimeout and decides whether incoming advertisements are still handled.
 */
package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.BleDeviceParser;
import com.zenrelio.dllw.model.device.ScaleDeviceParser;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PermissionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CommonDeviceBindActivity extends BaseActivity {
    private BleAdvertiseScanner bleManager;
    private ImageView deviceImage;
    private TextView tipText;
    private ViewPager tipsPager;
    private Button button;
    private Timer bindTimer;
    /**
     * While true the scan listener ignores every advertisement; it is set when a device is
     * accepted, or for type 11 when a model mismatch is seen, and cleared again by
     * startBindTimeout.
     */
    private boolean binding;
    private BindInfoBean bindInfo;
    private BleTypeBean bindBean;
    private BleDeviceParser bleFactory;
    /**
     * Zero, the default when the extra is absent, turns off the model filter in the scan listener.
     */
    private int deviceType;
    private int deviceModel;
    private long memberId;

    private BleAdvertiseScanner.ScanListener connectListener = new BleAdvertiseScanner.ScanListener() {
        @Override
        public void onDeviceFound(BluetoothDeviceC device) {
            if (!binding) {
                AppLog.logDebug("usId", BeanUtils.toLogString(device));
                // The parsed result is kept in a field, so createBindInfo receives the same bean
                // that passed the checks below.
                bindBean = bleFactory.parseBleType(device);
                // Advertisements the parser can't map, or that don't carry the bind flag, are
                // dropped and scanning continues.
                if (bindBean == null || !bindBean.isBind) return;
                // A device matches when its model number divides evenly by the requested model:
                // with deviceModel 2, a devModel of "4" gives 4 % 2 = 0 and binds, while "3" gives
                // 1 and is a mismatch.
                if (deviceModel > 0 && JsonUtils.toInt(bindBean.devModel) % deviceModel != 0) {
                    // Only type 11 reacts to a mismatch, by setting binding so later
                    // advertisements are ignored; other types just keep scanning.
                    if (deviceType == 11) {
                        binding = true;
                        dismissDialogIfNeeded();
                    }
                } else {
                    createBindInfo(bindBean);
                    returnBindResult(1);
                }
            }
        }
    };

    /**
     * Writes the binding record before returning, so the record is stored even if the caller
     * discards the activity result.
     */
    private void createBindInfo(BleTypeBean bindBean) {
        // For every type except 16, any older record with the same MAC address is deleted first,
        // so one device never has two records.
        if (deviceType != 16) {
            // 删除之前的
            BindInfoBean infoBean = (BindInfoBean) DataObjectDao.getInstance()
                    .findFirstByField("bindValue", bindBean.macAddress, BindInfoBean.class);
            if (infoBean != null) {
                DataObjectDao.getInstance().deleteById(infoBean.getId(), infoBean);
            }
        }
        // Type 1 also clears all records of its own type, which leaves at most one bound device of
        // that type.
        if (deviceType == 1) {
            DataObjectDao.getInstance().deleteByField("bindType", String.valueOf(deviceType), BindInfoBean.class);
        }
        binding = true;
        bindInfo = new BindInfoBean();
        bindInfo.bindType = deviceType;
        bindInfo.deviceId = bindBean.devId;
        bindInfo.deviceLabel = bindBean.serviceId;
        bindInfo.bindValue = bindBean.macAddress;
        // The member id is only set when a positive one was passed in; otherwise the bean keeps
        // its default.
        if (memberId > 0)
            bindInfo.memberId = memberId;
        bindInfo.extType = bindBean.extData;
        // saveIfAbsent is used because the record may already exist when the same advertisement is
        // handled again.
        DataObjectDao.getInstance().saveIfAbsent(bindInfo);
    }

    /**
     * Retry path for the timeout dialog's right button: it reuses the existing timer and clears
     * binding so the listener accepts devices again.
     */
    private void startBindTimeout() {
        if (bindTimer == null)
            bindTimer = new Timer();
        binding = false;
        bindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                closeMessageDialog();

                releaseDevice();
                // The scan is stopped and left idle for one second on the timer thread before it
                // is restarted.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // startScan is posted to the UI thread because this TimerTask runs on the Timer's
                // own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bleManager != null)
                            bleManager.startScan(connectListener);
                    }
                });
            }
        }, 0);
    }

    private void dismissDialogIfNeeded() {
        runOnUiThread(() -> {
            if (!isShowMessageDialog())
                closeMessageDialog();
        });
    }

    /***
     * 检查蓝牙状态及转入绑定 延迟操作
     */
    private void checkBluetoothAndBind() {
        // 检查GPS权限
        if (!PermissionUtils.isLocationEnabled(this)) {
            showMessageDialog(getString(R.string.android_6_up), getString(R.string.button_cancel),
                    getString(R.string.go_open), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                            finish();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            PermissionUtils.openLocationSettings(CommonDeviceBindActivity.this);
                            finish();
                        }

                        @Override
                        public void doMiddle() {
                        }
                    }, false);
            return;
        }

        // 6.0权限检查并转入绑定
        if (BluetoothPermissions.ensurePermissions(CommonDeviceBindActivity.this)) {
            // 开始绑定
            if (bleManager == null) {
                // 获取单例实例
                BleAdvertiseScanner.reset();
                // The shared scanner is reset before getInstance, so the instance used here is
                // created fresh for this activity.
                bleManager = BleAdvertiseScanner.getInstance(this);
            }
        }
        // 开启绑定流程
        bindTimer = new Timer();
        // The first scan starts one second later on the UI thread; if the permission check failed,
        // bleManager stays null and nothing is scanned.
        bindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bleManager != null)
                            bleManager.startScan(connectListener);
                    }
                });
            }
        }, 1000);

        // First runs at 20 s and then repeats every 20 s until onDestroy cancels the timer; a new
        // dialog appears only when none is showing.
        bindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowMessageDialog()) {
                            // 弹出对话框，绑定超时处理
                            showMessageDialog(getString(R.string.tip_bt_connect_timeout),
                                    getString(R.string.check_help), getString(R.string.hnjc_txt_rebinding),
                                    new DialogClickListener() {
                                        @Override
                                        public void doLeft() {
                                            closeMessageDialog();
                                            Intent intent = new Intent(getBaseContext(), WebActivity.class);
                                            intent.putExtra("urlStr", "https://www.fitapp.example/appcms/help/zhinengyingjian/tiaosheng/1373.shtml");
                                            intent.putExtra("nameStr", getString(R.string.help));
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void doRight() {
                                            // Restarts scanning immediately through
                                            // startBindTimeout; the repeating 20 s task keeps
                                            // running.
                                            startBindTimeout();
                                        }

                                        @Override
                                        public void doMiddle() {
                                        }
                                    });
                        }
                    }
                });
            }
        }, 20000, 20000);
    }

    /**
     * Stops scanning first so no further advertisements reach the listener, then returns bindInfo
     * and the status to the caller with RESULT_OK; the shown code always passes 1.
     */
    private void returnBindResult(int status) {
        showToast(getString(R.string.hnjc_text_binding_success));
        releaseDevice();
        Intent intent = new Intent();
        intent.putExtra("bindData", bindInfo);
        intent.putExtra("type", status);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseDevice() {
        if (bleManager != null) {
            bleManager.stopScan();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiaosheng_binding;
    }

    @Override
    protected void initView() {
        deviceImage = findViewById(R.id.image_pic);
        // Defaults to type 1 when the caller gives no type, which also turns on the
        // clear-all-of-type-1 step in createBindInfo.
        deviceType = getIntent().getIntExtra("deviceType", 1);
        deviceModel = getIntent().getIntExtra("deviceModel", 0);
        deviceImage.setImageResource(getIntent().getIntExtra("deviceImg", R.drawable.ts_wobin));
        registerHeadComponent(getIntent().getStringExtra("deviceName"), 0, getString(R.string.back), 0, this, "", 0, null);

        findViewById(R.id.tv_help).setOnClickListener(this);
        DeviceUtils.underlineText((TextView) findViewById(R.id.tv_help));
        tipsPager = findViewById(R.id.viewpager_binding_tips);

        // Called before bleFactory is assigned below; this still works because the scan starts one
        // second later through the UI thread, after initView has returned.
        checkBluetoothAndBind(); // 检查蓝牙状态及转入绑定 延迟操作

        tipText = findViewById(R.id.tv_text2);
        // Type 20 matches this condition too, but its text is replaced by the next branch, e.g.
        // type 20 ends with tip_ems_pad_bind.
        if (deviceType > 6 || deviceType == 1)
            tipText.setText(R.string.cleanser_binding2);
        if (deviceType == 20) {
            tipText.setText(R.string.tip_ems_pad_bind);
            bleFactory = Type02DeviceParser.getInstance(this);
        } else {
            bleFactory = ScaleDeviceParser.getInstance(this);
        }
        memberId = getIntent().getLongExtra("memberId", 0);
        findViewById(R.id.tv_text1).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Only request code 1 with RESULT_OK re-runs the permission check, fetches the scanner
        // without resetting it, and restarts scanning through startBindTimeout.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 6.0权限检查并转入绑定
            if (BluetoothPermissions.ensurePermissions(CommonDeviceBindActivity.this)) {
                // 开始绑定
                bleManager = BleAdvertiseScanner.getInstance(CommonDeviceBindActivity.this);
            }
            startBindTimeout();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Hides the constraint container in place; the activity stays open.
                findViewById(R.id.constraint).setVisibility(View.GONE);
                break;
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.tv_help:
                Intent intent = new Intent(CommonDeviceBindActivity.this, WebActivity.class);
                intent.putExtra("urlStr", "https://www.fitapp.example/appcms/help/zhinengyingjian/tiaosheng/1373.shtml");
                intent.putExtra("nameStr", getString(R.string.hnjc_operating_help));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Stops scanning and cancels the timer, which is the only thing that ends the repeating
        // timeout dialog task.
        releaseDevice();
        if (bindTimer != null) {
            bindTimer.cancel();
            bindTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }
}
