/*
 * Password change form. On submit, the three password fields are read and passed as typed to
 * ChangePswPresenter. The presenter calls onPasswordUpdated to close the screen once the change
 * succeeds. The header's left button and the submit button both go through onViewClick. The views
 * are looked up in initView and must exist before setListeners attaches listeners to them.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.common.ChangePswPresenter;
import com.zenrelio.dllw.views.common.PasswordView;

public class AppUpdatePasswordActivity extends BaseActivity implements PasswordView, View.OnFocusChangeListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView messageText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private Button submitButton;
    private ChangePswPresenter presenter;

    @Override
    public void onPasswordUpdated() {
        finish();
    }

    @Override
    protected void bindViews() {
        presenter = new ChangePswPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if(presenter != null){
            presenter.clearContext();
        }
        // The presenter is set to null after its context is cleared, so a second release call
        // finds null and does nothing.
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void setListeners() {
        submitButton.setOnClickListener(this);
        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.change_pwd), 0, "", 0, this, "", 0,
                null);
        oldPasswordEdit = findViewById(R.id.edit_oldPwd);
        newPasswordEdit = findViewById(R.id.edit_newPwd);
        confirmPasswordEdit = findViewById(R.id.edit_newPwd2);
        messageText = findViewById(R.id.text_message);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_submit:
                // Arguments go in the order old, new, confirm. No checks happen here, so empty
                // fields reach the presenter as "".
                presenter.changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
                break;
        }
    }

}
