package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.common.BaseView;

/**
 * Login with phone number and password, or through WeChat, QQ or Weibo; links to registration
 * and to password recovery. Opened with "invalid" = true when the server ended the session.
 * ActivityStack never holds this screen.
 */
public class LoginActivity extends BaseActivity implements BaseView {
    private LoginPresenter presenter;
    private EditText userNameEdit;
    private EditText passwordEdit;

    @Override
    protected void bindViews() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        userNameEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);
    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra("invalid", false)) {
            showToast(R.string.login_invalid);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.text_regist).setOnClickListener(this);
        findViewById(R.id.text_forget_psw).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String userName = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
                    showToast(R.string.login_input_tip);
                    return;
                }
                showProgressDialog();
                presenter.loginByPassword(userName, password);
                break;
            case R.id.text_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.text_forget_psw:
                startActivity(new Intent(this, FindPswActivity.class));
                break;
            case R.id.login_wechat:
                presenter.loginByWechat();
                break;
            case R.id.login_qq:
                presenter.loginByQq();
                break;
            case R.id.login_weibo:
                presenter.loginByWeibo();
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {
        Intent intent = new Intent(this, LosingWeightMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginFail(String message) {
        closeProgressDialog();
        showToast(message);
    }

    /**
     * Not yet a member: the service page opens with the join-or-try dialog (WebActivity's
     * "showJoinVip" = 1), whose "try" button leads to the main screen.
     */
    @Override
    public void showJoinVip() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("urlStr", AppConstants.ApiUrls.drjfPageUrl);
        intent.putExtra("nameStr", getString(R.string.losing_weight_notice));
        intent.putExtra("showJoinVip", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onStartActivity(Bundle bundle, int requestCode) {
    }
}
