package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.presenter.common.RegistPresenter;

/**
 * Registration with phone number, SMS code and password; on success the user is logged in at
 * once (RegistPresenter).
 */
public class RegistActivity extends BaseActivity {
    private RegistPresenter presenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button codeButton;
    private CountDownTimer countdown;

    @Override
    protected void bindViews() {
        presenter = new RegistPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (countdown != null) {
            countdown.cancel();
        }
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.regist_title), 0, getString(R.string.back), 0, null, "", 0, null);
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
                presenter.requestRegistCode(phoneEdit.getText().toString().trim());
                break;
            case R.id.btn_submit:
                presenter.register(phoneEdit.getText().toString().trim(), passwordEdit.getText().toString(),
                        codeEdit.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * The code was sent: the button waits 60 seconds before a new code can be asked for.
     */
    public void startCountdown() {
        codeButton.setEnabled(false);
        countdown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getString(R.string.regain_code, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                countdown = null;
                resetGetCodeButton();
            }
        }.start();
    }

    public void resetGetCodeButton() {
        codeButton.setEnabled(true);
        codeButton.setText(R.string.get_code);
    }

    public void loginSuccess() {
        Intent intent = new Intent(this, LosingWeightMainActivity.class);
        // The login screen below this one is closed too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
