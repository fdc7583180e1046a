package com.zenrelio.dllw.activities.device;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.ScaleDeviceParser;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PermissionUtils;

import app.dao.sport.PaoBuDao;

/**
 * 智能跳绳主界面: the bound rope's counter comes from its advertisements (ScaleDeviceParser), and a
 * session runs from start to stop, or until the plan's count or time is reached. The record is
 * saved as act_type 205 and shown in DeviceRecordDetailActivity.
 * Extras (from the plan list, both optional): groupIndex, the skip plan score (see
 * JsonUtils.getSkipPlan), whose totalCount is the target count; plan_aim, the target in seconds.
 */
public class SkipRopeMainActivity extends BaseActivity {
    /** bindType of a counting rope in BindInfoBean. */
    private static final int ROPE_BIND_TYPE = 2;
    private static final int ACT_TYPE_ROPE = 205;

    private TextView countText;
    private TextView timingText;
    private TextView calorieText;
    private TextView modeText;
    private TextView bluetoothLabel;
    private Button startButton;
    private View unbindView;

    private BindInfoBean bindInfo;
    private BleAdvertiseScanner scanner;
    private ScaleDeviceParser parser;
    private final Handler handler = new Handler();

    private int targetCount; // 0: no target
    private int targetSeconds; // 0: no target
    private int bpm;
    private boolean running;
    private int baseStep = -1;
    private int count;
    private int seconds;
    private String startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            seconds++;
            showProgress();
            if (targetSeconds > 0 && seconds >= targetSeconds) {
                stopSession();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final BleAdvertiseScanner.ScanListener scanListener = new BleAdvertiseScanner.ScanListener() {
        @Override
        public void onDeviceFound(BluetoothDeviceC device) {
            final ScaleDeviceParser.ScaleInfo info = parser.parseDevice(device);
            // Only the bound rope counts; other advertisements are ignored. The reading carries
            // the last 6 characters of the MAC that was bound (10), so it is matched as its tail.
            if (info == null || bindInfo == null || info.macAddress == null
                    || !bindInfo.bindValue.toLowerCase().endsWith(info.macAddress.toLowerCase())) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRopeData(info.step);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skip_rope_main;
    }

    @Override
    protected void bindViews() {
        countText = findViewById(R.id.tv_count);
        timingText = findViewById(R.id.tv_timing);
        calorieText = findViewById(R.id.tv_calorie);
        modeText = findViewById(R.id.tv_mode);
        bluetoothLabel = findViewById(R.id.tv_label_bluetooth);
        startButton = findViewById(R.id.btn_start);
        unbindView = findViewById(R.id.view_unbind);
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.title_skiprope), 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    protected void initData() {
        int score = getIntent().getIntExtra("groupIndex", 0);
        if (score > 0) {
            SkipNewCustomPlanBean plan = JsonUtils.getSkipPlan(score);
            targetCount = plan.totalCount;
            bpm = plan.bpm;
        }
        targetSeconds = getIntent().getIntExtra("plan_aim", 0);
        if (targetCount > 0) {
            modeText.setText("目标 " + targetCount + " 个");
        } else if (targetSeconds > 0) {
            modeText.setText("目标 " + targetSeconds / 60 + getString(R.string.unit_minute));
        } else {
            modeText.setText("自由跳");
        }
        showProgress();
        bindInfo = (BindInfoBean) DataObjectDao.getInstance().findFirstByField("bindType",
                String.valueOf(ROPE_BIND_TYPE), BindInfoBean.class);
        unbindView.setVisibility(bindInfo == null ? View.VISIBLE : View.GONE);
        parser = ScaleDeviceParser.getInstance(this);
        scanner = BleAdvertiseScanner.getInstance(this);
        // A denial goes to BaseActivity.onPermissionDenied, which closes this screen.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionUtils.requestPermissionsForActivity(this, BluetoothPermissions.REQUEST_CODE, perms, this);
    }

    @Override
    protected void setListeners() {
        startButton.setOnClickListener(this);
        findViewById(R.id.btn_binding).setOnClickListener(this);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        startScan();
    }

    private void startScan() {
        if (bindInfo != null && !scanner.isScanning()) {
            scanner.startScan(scanListener);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_binding:
                Intent intent = new Intent(this, CommonDeviceBindActivity.class);
                intent.putExtra("deviceType", ROPE_BIND_TYPE);
                intent.putExtra("deviceImg", R.drawable.ts_wobin);
                intent.putExtra("deviceName", "绑定" + getString(R.string.title_skiprope));
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_start:
                if (bindInfo == null) {
                    unbindView.setVisibility(View.VISIBLE);
                } else if (running) {
                    stopSession();
                } else {
                    startSession();
                }
                break;
            default:
                break;
        }
    }

    private void onRopeData(int step) {
        bluetoothLabel.setText(R.string.already_connected);
        if (!running) return;
        // The rope reports a running total; the session counts from the first total it sees.
        if (baseStep < 0 || step < baseStep) {
            baseStep = step;
        }
        count = step - baseStep;
        showProgress();
        if (targetCount > 0 && count >= targetCount) {
            stopSession();
        }
    }

    private void startSession() {
        running = true;
        baseStep = -1;
        count = 0;
        seconds = 0;
        startTime = DateUtils.getCurrentTime();
        startButton.setText(R.string.stop);
        startScan();
        handler.postDelayed(tick, 1000);
    }

    private void stopSession() {
        running = false;
        handler.removeCallbacks(tick);
        startButton.setText(R.string.start);
        PaoBuItem item = new PaoBuItem();
        item.setStatus(1);
        item.setAct_type(ACT_TYPE_ROPE);
        item.setDuration(seconds);
        item.setCalorie(calcCalorie());
        item.setStart_time(startTime);
        item.setEnd_time(DateUtils.getCurrentTime());
        item.setUser_id(JsonUtils.toUserId(App.getUserId()));
        item.mainKey = String.valueOf(count); // the records list shows a rope's count from mainKey
        new PaoBuDao().insertWith(item, HnjcDbHelper.acquireWritableDb());

        Intent intent = new Intent(this, DeviceRecordDetailActivity.class);
        intent.putExtra("actionType", ACT_TYPE_ROPE);
        intent.putExtra("pic", R.drawable.ts_wobin);
        intent.putExtra("title", getString(R.string.title_skiprope));
        intent.putExtra("startTime", startTime);
        intent.putExtra("duration", seconds);
        intent.putExtra("num", String.valueOf(count));
        intent.putExtra("calorie", calcCalorie());
        intent.putExtra("record", 1);
        startActivity(intent);
        finish();
    }

    private double calcCalorie() {
        // The skipping rate is counts per minute, or the plan's bpm before a minute has passed.
        float rate = seconds >= 60 ? count * 60f / seconds : bpm;
        return CalorieUtil.calcStrideCalorie(count, App.getCurrentWeight(), rate);
    }

    private void showProgress() {
        countText.setText(String.valueOf(count));
        timingText.setText(DateUtil.formatDuration(seconds));
        calorieText.setText(JsonUtils.formatDecimal(calcCalorie(), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            bindInfo = (BindInfoBean) data.getSerializableExtra("bindData");
            unbindView.setVisibility(bindInfo == null ? View.VISIBLE : View.GONE);
            scanner = BleAdvertiseScanner.getInstance(this); // the bind screen made a new one
            startScan();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a session ends it and keeps the record.
        if (keyCode == KeyEvent.KEYCODE_BACK && running) {
            stopSession();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
        running = false;
        handler.removeCallbacks(tick);
        if (scanner != null) {
            scanner.stopScan();
        }
    }
}
