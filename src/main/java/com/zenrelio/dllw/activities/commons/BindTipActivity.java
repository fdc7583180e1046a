/*
 * Tip screen for linking the account that receives red packets. The bind button starts binding
 * through WechatBindPresenter. On success, onBindSuccess shows the linked nickname, sets RESULT_OK
 * and closes. onResume closes a leftover progress dialog when a bind was started but not finished.
 */
package com.zenrelio.dllw.activities.commons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.presenter.common.WechatBindPresenter;

//绑定领取红包微信号的提示界面
public class BindTipActivity extends BaseActivity {

    private WechatBindPresenter presenter;

    @Override
    protected void bindViews() {
        presenter = new WechatBindPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // There is no null check here, so this relies on bindViews having created the presenter.
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_wechat;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_binding).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.please_binding_wechat), 0, getString(R.string.back), 0, null, "", 0, null);
    }

    //绑定成功
    public void onBindSuccess(BindBean.SetWXRes data) {
        showToast("已设置领取红包微信账号：" + data.nickName);
        // RESULT_OK tells a caller that started this screen for a result that binding succeeded.
        // Leaving through the back button keeps Android's default RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (presenter != null) {
            // A bind that was started but is not bound means the user came back before it
            // completed. The flag is reset and the progress dialog closed, so the screen is no
            // longer left in a binding state.
            if (presenter.isBinding() && !presenter.isBound()) { // 绑定未完成时重置绑定状态，关闭对话框
                presenter.setBinding(false);
                closeProgressDialog();
            }
        }
        super.onResume();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_binding:
                presenter.startBind();
                break;
        }
    }

}
