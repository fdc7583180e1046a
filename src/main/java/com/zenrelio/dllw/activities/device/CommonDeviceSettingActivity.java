/*
 * Settings screen for an already bound device, with its labels and visible rows chosen by
 * deviceType from the intent. Unbinding asks for confirmation, deletes every stored binding of
 * that type and returns RESULT_OK. Back, from the header or the hardware key, returns result code
 * 5 carrying the reminder index it received. Other rows open the exercise history, a help page
 * chosen by type, or background protection settings.
 */
package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;

/**
 *
 * 公共设备设置界面
 *
 */
public class CommonDeviceSettingActivity extends BaseActivity {
    private Button unbindButton;
    private int deviceType;
    private int actType;
    private TextView remindText;
    private int remindIndex;
    /**
     * Labels indexed by remindIndex, 0 meaning no reminder and each next entry half an hour more,
     * so index 3 shows 1.5 hours.
     */
    private String remindOptions[] = {"不提醒", "0.5小时", "1小时",
            "1.5小时", "2小时", "2.5小时", "3小时"};
    private String deviceName;
    private CWheelPickerDialog backgroundDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    protected void initView() {
        unbindButton = findViewById(R.id.btn_unbind);
        remindText = findViewById(R.id.tv_remind);
    }

    @Override
    protected void initData() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        actType = getIntent().getIntExtra("actType", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        remindIndex = getIntent().getIntExtra("remindIndex", 0);

        // 设置标题栏
        registerHeadComponent(deviceName + getString(R.string.setting),
                0, getString(R.string.back), 0,
                this, "", 0, null);

        // 根据设备类型调整界面
        if (deviceType == 16) {
            // Type 16 relabels the unbind button as rebinding, and the confirmation dialog later
            // uses tip_rebind_msg for it.
            unbindButton.setText(R.string.hnjc_txt_rebinding);
        } else if (deviceType == 18) {
            findViewById(R.id.tv_history_record).setVisibility(View.GONE);
            remindText.setVisibility(View.VISIBLE);
            // Only type 18 shows the reminder row; the incoming remindIndex is used directly as an
            // array index here.
            remindText.setText(remindOptions[remindIndex]);
        } else if (deviceType == 20) {
            findViewById(R.id.tv_history_record).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        unbindButton.setOnClickListener(this);
        findViewById(R.id.tv_history_record).setOnClickListener(this);
        findViewById(R.id.tv_use_help).setOnClickListener(this);
        findViewById(R.id.set_protect).setOnClickListener(this);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Forwards RESULT_OK from request code 1, but a later back press calls setResult again
        // with code 5 and replaces it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the activity always leaves through finishWithRemindIndex
        // instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithRemindIndex();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithRemindIndex() {
        Intent intent = new Intent(); // 创建返回结果意图
        intent.putExtra("remindIndex", remindIndex); // 添加提醒设置序号到返回结果中
        // Uses the custom code 5 rather than RESULT_OK, so callers have to check for 5 to read
        // remindIndex.
        setResult(5, intent); // 设置结果码和携带数据
        finish(); // 结束当前活动
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finishWithRemindIndex();
                break;
            case R.id.btn_unbind: // 解绑
                String desc = getString(R.string.tip_unbind_msg);
                showMessageDialog(deviceType == 16 ? getString(R.string.tip_rebind_msg) : desc,
                        getString(R.string.button_cancel),
                        getString(R.string.button_sure), new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                                // 删除之前绑定的设备并返回结果
                                DataObjectDao.getInstance().deleteByField("bindType", String.valueOf(deviceType), BindInfoBean.class);
                                showToast(R.string.unbinded);
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void doMiddle() {
                            }
                        });
                break;
            case R.id.tv_history_record:
                startActivity(new Intent(this, RecordYunDongActivity.class));
                break;
            case R.id.tv_use_help: { // 使用帮助
                Intent intent = new Intent(this, WebActivity.class);
                // Type 20 gets its own help page; every other type opens the same default page.
                if (deviceType == 20) {
                    intent.putExtra("urlStr", "https://www.fitapp.example/appcms/help/zhinengyingjian/JSYD/");
                } else {
                    intent.putExtra("urlStr", "https://www.fitapp.example/appcms/help/zhinengyingjian/fujitie/index.shtml");
                }
                intent.putExtra("nameStr", getString(R.string.hnjc_txt_use_help));
                startActivity(intent);
            }
            break;
            case R.id.set_protect:
                new BackgroundProtectionSettings(this).setProtect(1);
                break;
        }
    }

}
