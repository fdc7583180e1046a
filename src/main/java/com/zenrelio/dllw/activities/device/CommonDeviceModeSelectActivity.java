/*
 * Shows a list of modes for the device type, model and mode count given in the intent, and returns
 * the tapped mode to the caller. Everything is set up in onCreate. A tap, the header back button
 * and an empty list all end in finishWithSelection, which picks RESULT_OK or RESULT_CANCELED
 * depending on whether a row was chosen.
 */
package com.zenrelio.dllw.activities.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.common.DeviceModeAdapter;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;
import com.zenrelio.dllw.utils.ResourceUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共模式选择界面
 */
public class CommonDeviceModeSelectActivity extends BaseActivity {
    private ListView modeListView; // 模式列表
    private DeviceModeAdapter modeAdapter; // 适配器
    private List<DeviceModeSelectBean> modeList = new ArrayList<>(); // 数据源
    private String deviceType;  //设备类型
    private String deviceModel; //设备型号
    /**
     * Stays -1 until a row is tapped, and finishWithSelection uses that to choose between OK and
     * cancel.
     */
    private int selectedIndex = -1; //已选中模式index
    private int selectedId = -1;    //已选中id
    private int modeSize;    //模式数量

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_device_mode_select;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标题栏
        registerHeadComponent(getString(R.string.hnjc_text_fjt_mode_adjust),
                0, getString(R.string.back), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithSelection();
                    }
                }, "", 0, null);
        deviceType = getIntent().getStringExtra("deviceType");
        deviceModel = getIntent().getStringExtra("deviceModel");
        modeSize = getIntent().getIntExtra("modeSize", 0);

        // A missing or blank model falls back to "01" before the mode data is loaded.
        if (StringUtils.isBlank(deviceModel))
            deviceModel = "01";
        ResourceUtils.init(this);
        //加载模式数据
        modeList = ResourceUtils.getModeSelectBeans(deviceType, deviceModel, modeSize);
        // With no modes the screen closes at once, and because selectedIndex is still -1 the
        // caller gets RESULT_CANCELED.
        if (modeList.size() > 0) {
            setupModeList();
            modeAdapter.notifyDataSetChanged(); // 通知适配器数据更新
        } else {
            finishWithSelection();
        }
    }

    private void setupModeList() {
        modeListView = findViewById(R.id.lv_mode);
        // 设置适配器
        modeAdapter = new DeviceModeAdapter(CommonDeviceModeSelectActivity.this,
                modeList, getIntent().getIntExtra("mode", -1));
        modeListView.setAdapter(modeAdapter);
        // 设置列表项点击监听器
        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Index and id are both taken from the same list the adapter shows, so position
                // maps directly to modeList.
                selectedId = modeList.get(selectedIndex).id;
                finishWithSelection(); // 完成选择并返回结果
            }
        });
    }

    // 完成模式选择并返回结果
    private void finishWithSelection() {
        Intent data = new Intent();
        data.putExtra("deviceType", deviceType);
        data.putExtra("modeIndex", selectedIndex);
        data.putExtra("modeId", selectedId);
        // When cancelled, setResult is called without the intent, so deviceType, modeIndex and
        // modeId built above never reach the caller.
        if (selectedIndex > -1) {
            // 有选择模式
            data.putExtra("modeTitle", modeList.get(selectedIndex).title);
            setResult(Activity.RESULT_OK, data);
        } else {
            // 无选择返回取消状态
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

}
