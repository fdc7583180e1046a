/*
 * Lets the user bind up to five Bluetooth devices to slots A to E, with saved counts in shared
 * preferences deciding which slots can be used. Tapping a free slot starts a 15-second wait with
 * an animated hint. The scan listener, run on the UI thread, turns each advertisement into a
 * device item and accepts a device only if it is flagged for binding, is new to the list and
 * matches the type of the first accepted device. Every outcome, including the timeout, goes
 * through applyBindResult, which cancels the timeout, redraws the slot and clears indexTemp and
 * macTemp. Next replaces all stored items with the bound list and opens FjtDevicePartActivity.
 */
package com.zenrelio.dllw.activities.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.db.DataObjectDao;

import java.util.ArrayList;
import java.util.List;

public class FjtDeviceBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The name, state and checked arrays are indexed by slot 0 to 4, the same index used for
     * deviceNames, and initView fills them.
     */
    private TextView[] name = new TextView[5];
    private TextView[] state = new TextView[5];
    private ImageView[] checked = new ImageView[5];
    private BleAdvertiseScanner bluetoothHelper;
    private Button nextButton;
    private SharedPreferences sp;

    /**
     * The name given to a bound item comes from its slot index, so slot 2 yields "C".
     */
    private String deviceNames[] = {"A", "B", "C", "D", "E"};
    /**
     * When deviceNub is greater than zero, slot A is enabled.
     */
    private int deviceNub = 0;
    /**
     * deviceStep enables slots B to E up to its value, so deviceStep 2 enables B and C.
     */
    private int deviceStep = 0;
    /**
     * This is the slot now waiting for a device, or -1 when no wait is pending; slot taps, Next
     * and rebind all check it.
     */
    private int indexTemp = -1;
    /**
     * Holds the items bound in this session. resetStepStates clears it and saveAndContinue stores
     * it. The duplicate check uses indexOf, so it relies on FjtDeviceItem's equals.
     */
    private List<FjtDeviceBean.FjtDeviceItem> list = new ArrayList<FjtDeviceBean.FjtDeviceItem>();
    private TextView hint;
    private Type02DeviceParser deviceManager;
    /**
     * Holds the MAC handled last in the current wait, so repeated advertisements from one device
     * give only one result. A slot tap and applyBindResult reset it to "".
     */
    private String macTemp = "";// 用于检查是否重复绑定
    /**
     * Stays 0 until the first device is accepted, then holds that device's parsed data type; each
     * later device must parse to the same value.
     */
    private int bindType = 0;
    /**
     * Message 2 is the timeout that beginBindingWait posts 15 seconds ahead; it is handled as a
     * failure.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://超时
                    applyBindResult(1);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Receives bind outcomes: 1 failure, 2 duplicate, 3 success, 4 type mismatch. The scan
     * callback applies a success directly instead of posting it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 绑定失败
                    applyBindResult(1);
                    break;
                case 2:// 重复绑定
                    applyBindResult(2);
                    break;
                case 3:// 绑定成功
                    applyBindResult(3);
                    break;
                case 4:// 类型不符
                    applyBindResult(4);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Applies a bind outcome (1 failure, 2 duplicate, 3 success, 4 type mismatch). It first
     * cancels the pending timeout so a late timeout cannot overwrite this result.
     */
    private void applyBindResult(int type) {
        if (mHandler != null)
            mHandler.removeMessages(2);
        switch (type) {
            case 1:// 绑定失败
                hint.setText("绑定失败，请重新绑定");
                hint.setBackground(null);
                break;
            case 2:// 重复绑定
                hint.setText("重复绑定，请重新绑定");
                hint.setBackground(null);
                break;
            case 4:// 类型不符
                hint.setText("该设备型号不相同,请使用相同型号的设备");
                hint.setBackground(null);
                break;
            // Type 3 reaches this branch: the hint is hidden and the waiting animation on its
            // background is stopped.
            default:// 绑定成功
                hint.setVisibility(View.INVISIBLE);
                hint.setBackgroundResource(R.drawable.anim_fjt_add_device_2);
                AnimationDrawable animation = (AnimationDrawable) hint.getBackground();
                animation.stop();
                break;
        }
        // Duplicate and mismatch redraw the slot as connectable (state 1), as failure does;
        // success draws state 3. For example, type 4 gives updateStepView(1, indexTemp).
        updateStepView(type == 2 || type == 4 ? 1 : type, indexTemp);
        // Clearing indexTemp ends the wait, so another slot can be tapped and Next works again.
        indexTemp = -1;
        macTemp = "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fjt_use_step3;
    }

    @Override
    public void initData() {
        deviceManager = Type02DeviceParser.getInstance(this);
        sp = getSharedPreferences("add_device_FjtNub", MODE_PRIVATE);
        deviceNub = sp.getInt("device_FjtNub", 0);
        deviceStep = sp.getInt("device_FjtPart", 0);
        // resetStepStates touches the view arrays, so it needs initView to have filled them.
        resetStepStates();
    }

    @Override
    public void initView() {
        registerHeadComponent("添加设备", 0, getString(R.string.back), 0, this, "", 0, this);
        hint = findViewById(R.id.text_hint);
        name[0] = findViewById(R.id.fjt_name_a);
        name[1] = findViewById(R.id.fjt_name_b);
        name[2] = findViewById(R.id.fjt_name_c);
        name[3] = findViewById(R.id.fjt_name_d);
        name[4] = findViewById(R.id.fjt_name_e);
        state[0] = findViewById(R.id.fjt_state_a);
        state[1] = findViewById(R.id.fjt_state_b);
        state[2] = findViewById(R.id.fjt_state_c);
        state[3] = findViewById(R.id.fjt_state_d);
        state[4] = findViewById(R.id.fjt_state_e);
        checked[0] = findViewById(R.id.check_binding_a);
        checked[1] = findViewById(R.id.check_binding_b);
        checked[2] = findViewById(R.id.check_binding_c);
        checked[3] = findViewById(R.id.check_binding_d);
        checked[4] = findViewById(R.id.check_binding_e);
        nextButton = findViewById(R.id.btn_next_step);
        // Each checked view carries its slot index as a tag, so the shared listener code can tell
        // which slot was tapped.
        for (int i = 0; i < 5; i++) {
            checked[i].setTag(i);
            checked[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // The tap is accepted only on a slot not yet bound and only while no other
                    // wait is pending. A slot in state 0 is disabled, so it gets no clicks.
                    if (!checked[index].isSelected() && indexTemp == -1) {
                        indexTemp = index;
                        macTemp = "";
                        // State 2 marks the slot as binding and fills the hint with that slot's
                        // name.
                        updateStepView(2, indexTemp);
                        FjtDeviceBindingActivity.this.beginBindingWait();
                    }
                }
            });
        }
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                // The right header button is titled "重新绑定" once a slot binds. It clears its title
                // and, if no wait is pending, resets every slot and empties the list.
                setRightTitle("");
                if (indexTemp < 0)
                    resetStepStates();
                break;
            case R.id.btn_next_step:
                // Next is ignored while a wait is pending.
                if (indexTemp >= 0)
                    return;
                saveAndContinue();
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If permissions are already held, scanning starts at once.
        if (BluetoothPermissions.ensurePermissions(this))
            onPermissionGranted();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timeout so it cannot fire after the screen is gone, then stops the scan.
        if (mHandler != null)
            mHandler.removeMessages(2);
        if (bluetoothHelper != null) {
            bluetoothHelper.stopScan();
        }
    }

    @Override
    public void onPermissionDenied() {
        // All three dialog choices finish the activity; two of them first open a help page or the
        // app settings.
        showMessageDialog(getString(R.string.tip_need_location_permission_bt), "取消", "帮助", getString(R.string.to_set), new DialogClickListener() {
            @Override
            public void doRight() {
                PermissionUtils.openGpsHelpPage(FjtDeviceBindingActivity.this);
                finish();
            }

            @Override
            public void doMiddle() {
                PermissionUtils.openAppSettingsFromActivity(FjtDeviceBindingActivity.this);
                finish();
            }

            @Override
            public void doLeft() {
                finish();
            }
        }, false);
    }

    @Override
    public void onPermissionGranted() {
        bluetoothHelper = BleAdvertiseScanner.getInstance(this);
        bluetoothHelper.startScan(new BleAdvertiseScanner.ScanListener() {

            @Override
            public void onDeviceFound(final BluetoothDeviceC device) {
                // The scan callback posts to the UI thread so that list, indexTemp and the views
                // are only touched there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Advertisements are ignored unless a slot is waiting.
                        if (indexTemp > -1) {
                            FjtDeviceBean.FjtDeviceItem item = deviceManager.toFjtDeviceItem(device);
                            // The item is skipped if the parser returns null, if its bind flag is
                            // not set, or if its MAC matches the one already handled in this wait.
                            if (item != null && item.deviceInfo.isBind && !macTemp.equalsIgnoreCase(item.deviceMac)) {
                                // The MAC is recorded before the checks, so repeated
                                // advertisements after a duplicate or mismatch do not post again.
                                macTemp = item.deviceMac;
                                if (list.indexOf(item) < 0) {
                                    // The first device accepted fixes bindType. If it parses to
                                    // type X, a later device parsing to a different type is sent
                                    // as message 4.
                                    if (bindType == 0)
                                        bindType = deviceManager.parseDataType(item.deviceInfo.devId);
                                    if (bindType == deviceManager.parseDataType(item.deviceInfo.devId)) {
                                        // The item takes its slot name and slot index from
                                        // indexTemp, and its sn and label from the advertised
                                        // info.
                                        item.deviceName = deviceNames[indexTemp];
                                        item.sn = item.deviceInfo.macAddress;
                                        item.type = indexTemp;
                                        item.deviceLabel = item.deviceInfo.serviceId;
                                        item.deviceId = device.devId;
                                        list.add(item);
                                        // Success is applied directly because this already runs on
                                        // the UI thread. Duplicate and mismatch are posted to
                                        // handler and handled on a later loop turn.
                                        applyBindResult(3);
                                    } else
                                        handler.sendEmptyMessage(4);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * 进行绑定等待
     */
    private void beginBindingWait() {
        hint.setVisibility(View.VISIBLE);
        hint.setBackgroundResource(R.drawable.anim_fjt_add_device_2);
        AnimationDrawable animation = (AnimationDrawable) hint.getBackground();
        animation.start();
        // The timeout is 15 * 1000 ms; if no result arrives first, mHandler reports failure.
        mHandler.sendEmptyMessageDelayed(2, 15 * 1000);
    }

    /**
     * 保存并进入下一步
     */
    private void saveAndContinue() {
        // This step only continues when at least one device is bound; otherwise it shows a toast.
        if (list != null && list.size() > 0) {
            // Every stored FjtDeviceItem record is deleted before the session list is saved, so
            // the store holds only this session's devices.
            DataObjectDao.getInstance().deleteAll(FjtDeviceBean.FjtDeviceItem.class);
            DataObjectDao.getInstance().saveAll(list);
            Intent intent = new Intent(this, FjtDevicePartActivity.class);
            // The incoming extras are passed on to the next step.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        } else {
            showToast("没有绑定设备无法保存!");
        }
    }

    /**
     * 更新每一步状态
     *
     * @param type  0 无设备, 1 可连接, 2 绑定中, 3 已连接
     * @param index 设备序号 (0-4)
     */
    public void updateStepView(int type, int index) {
        // An index outside 0 to 4, including the idle value -1, is ignored.
        if (index < 0 || index > 4)
            return;
        switch (type) {
            case 0:
                checked[index].setEnabled(false);
                checked[index].setSelected(false);
                name[index].setTextColor(getResources().getColor(R.color.text_gray_color));
                state[index].setTextColor(getResources().getColor(R.color.text_gray_color));
                // States 0, 1 and 2 underline the state text; state 3 sets the paint flags to 0,
                // which removes the underline.
                state[index].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                state[index].setText(getResources().getString(R.string.no_device));
                checked[index].setBackgroundResource(R.drawable.fjt_bangding_nofind);
                break;
            case 2:
                checked[index].setEnabled(true);
                checked[index].setSelected(false);
                name[index].setTextColor(getResources().getColor(R.color.main_title_text_color));
                state[index].setTextColor(getResources().getColor(R.color.main_title_text_color));
                state[index].setText(getResources().getString(R.string.binding));
                state[index].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                hint.setText(String.format(getString(R.string.txt_fourth_steps), name[index].getText()));
                break;
            case 1:
                checked[index].setEnabled(true);
                checked[index].setSelected(false);
                name[index].setTextColor(getResources().getColor(R.color.main_title_text_color));
                state[index].setTextColor(getResources().getColor(R.color.text_gray_color));
                state[index].setText(getResources().getString(R.string.goto_link));
                state[index].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 3:
                // Success shows the rebind title in the header, which drives the reset branch in
                // onClick.
                setRightTitle("重新绑定");
                checked[index].setSelected(true);
                checked[index].setEnabled(true);
                name[index].setTextColor(getResources().getColor(R.color.white_text_color));
                state[index].setTextColor(getResources().getColor(R.color.white_text_color));
                state[index].getPaint().setFlags(0);
                state[index].setText(getResources().getString(R.string.already_connected));
                break;
        }
    }

    private void resetStepStates() {
        // With deviceNub 1 and deviceStep 2, slots A, B and C become connectable and D and E show
        // no device.
        updateStepView(deviceNub > 0 ? 1 : 0, 0);
        for (int i = 1; i < 5; i++) {
            updateStepView(deviceStep >= i ? 1 : 0, i);
        }
        list.clear();
    }
}
