package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.common.BindPhonePresenter;

/**
 * Binds a phone number (with an SMS code and a login password) to the account. Opened for a
 * result from the account screen, optionally with the int extra "bindId"; BindPhonePresenter
 * returns the bound number under "phone".
 */
public class MyAssociatedPhoneActivity extends BaseActivity {
    private BindPhonePresenter presenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button codeButton;

    @Override
    protected void bindViews() {
        presenter = new BindPhonePresenter(this);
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
        return R.layout.activity_associated_phone;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.bind_phone_title), 0, getString(R.string.back), 0, null, "", 0, null);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        passwordEdit = findViewById(R.id.edit_password);
        codeButton = findViewById(R.id.btn_get_identifyCode);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        codeButton.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_identifyCode:
                presenter.requestBindCode(phoneEdit.getText().toString().trim());
                break;
            case R.id.btn_submit:
                presenter.bindPhone(codeEdit.getText().toString().trim(), getIntent().getIntExtra("bindId", 0),
                        passwordEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Called every second from the presenter's timer thread.
     */
    public void updateResendCountdown(final int seconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeButton.setEnabled(false);
                codeButton.setText(getString(R.string.regain_code, seconds));
            }
        });
    }

    public void resetResendButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.get_code);
            }
        });
    }
}
