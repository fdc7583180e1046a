/*
 * Shows download and install progress for an APK fetched inside the app. The bottom button toggles
 * the download through AppUpdatePresenter, which reports back through the AppInstallView callbacks
 * to move the bar and change the button text. A finished install closes the screen whatever its
 * result.
 */
package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.common.AppUpdatePresenter;
import com.zenrelio.dllw.views.common.AppInstallView;

/**
 * 应用内部下载apk界面
 *
 */
public class AppInstallActivity extends BaseActivity implements AppInstallView {
    private AppUpdatePresenter presenter;
    private Button actionButton;
    private ProgressBar progressBar;

    @Override
    public void onDownloadStopped() {
        actionButton.setText("安装停止");
        // Resets the bar to 0 and labels the button as stopped; onInstallStopped does the same.
        progressBar.setProgress(0);
    }

    @Override
    protected void bindViews() {
        presenter = new AppUpdatePresenter(this);
    }

    @Override
    public void onInstallFinished(boolean success) {
        // The success flag is not checked, so the screen finishes either way.
        progressBar.setProgress(0);
        finish(); // 完成后关闭自身
    }

    @Override
    protected void releaseResources() {
        if(presenter != null){
            presenter.clearContext();
        }
        // Set to null after clearing its context so the activity no longer holds the presenter; a
        // second call skips the null check and changes nothing.
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_install;
    }

    @Override
    protected void setListeners() {
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.duorui_yundong), 0, "", 0, this, "", 0, null);
        actionButton = findViewById(R.id.btn_bottom);
        progressBar = findViewById(R.id.pb_download);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_bottom:
                presenter.toggleDownload();
                break;
        }
    }

    @Override
    public void onInstallStopped(boolean success) {
        actionButton.setText("安装停止");
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(int downloaded) {
        // One value drives both the bar and the label, so it is treated as a percentage. For
        // example, 42 sets progress 42 and shows "正在下载 42 %".
        progressBar.setProgress(downloaded);
        actionButton.setText("正在下载 " + downloaded + " %");
    }
}
