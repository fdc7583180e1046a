package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.common.FindPswPresenter;

/**
 * Password recovery: an SMS code sent to the account's phone number allows a new password.
 * FindPswPresenter closes the screen once the password is reset.
 */
public class FindPswActivity extends BaseActivity {
    private FindPswPresenter presenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void bindViews() {
        presenter = new FindPswPresenter(this);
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
        return R.layout.activity_find_psw;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.find_psw_title), 0, getString(R.string.back), 0, null, "", 0, null);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        passwordEdit = findViewById(R.id.edit_password);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_get_identifyCode).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_identifyCode:
                presenter.requestSmsCode(phoneEdit.getText().toString().trim());
                break;
            case R.id.btn_submit:
                // The presenter hands these on as the SMS code and the new password.
                presenter.resetPassword(codeEdit.getText().toString().trim(), passwordEdit.getText().toString());
                break;
            default:
                break;
        }
    }
}
