package com.zenrelio.dllw.activities.losingweight;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.presenter.losingweight.WeightMeasurePresenter;

import view.HealthScaleConnectView;

/**
 * 称重: connects to the health scale, shows the connection state and, once a weight is read,
 * opens the day's weighing report with the reading.
 */
public class HealthScaleConnectActivity extends BaseActivity implements HealthScaleConnectView {
    private static final int REQUEST_ENABLE_BT = 1;

    private WeightMeasurePresenter presenter;
    private TextView statusText;
    private ImageView connectImage;

    @Override
    protected void bindViews() {
        presenter = new WeightMeasurePresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_connect;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.yijian_weight), 0, getString(R.string.back), 0, null, "", 0, null);
        statusText = findViewById(R.id.tv_scale_status);
        connectImage = findViewById(R.id.img_scale_connect);
    }

    @Override
    protected void initData() {
        presenter.startConnectAnimation(connectImage);
        presenter.startMeasure();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void showStatus(String status) {
        statusText.setText(status);
        if ("读取数据中".equals(status)) {
            presenter.startReadAnimation(connectImage);
        }
    }

    @Override
    public void showError(String error) {
        statusText.setText(error);
        showToast(error);
    }

    @Override
    public void showBluetoothDisabled() {
        showMessageDialog(getString(R.string.error_bt_status), getString(R.string.button_cancel),
                getString(R.string.button_sure), new AbsDialogClickListener() {
                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                        finish();
                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                presenter.startMeasure();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onMeasureResult(Bundle result) {
        Intent intent = new Intent(this, LosingWeightDayEvaluationActivity.class);
        intent.putExtras(result);
        startActivity(intent);
        finish();
    }

    @Override
    public void finishView() {
        finish();
    }
}
