/*
 * Runs account deletion as a series of screens inside one activity. A tip page leads to a confirm
 * page, then to either SMS code entry for a phone number or a page for verifying a linked account.
 * Each step replaces the content view. Clicks go to AccountDeletePresenter, which receives this
 * activity as its context and calls back into the show methods and updateCountdown. codeButton and
 * codeEdit exist only after showBindingNumberView has run.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.model.common.AccountDeleteModel;
import com.zenrelio.dllw.presenter.common.AccountDeletePresenter;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 注销账号界面
 */
public class AccountDeleteActivity extends BaseActivity {

    private AccountDeletePresenter presenter;
    private TextView codeEdit;
    private Button codeButton;


    @Override
    protected void bindViews() {
        // The presenter gets this activity both in its constructor and through setContext;
        // onDestroy clears that context again.
        presenter = new AccountDeletePresenter(this);
        presenter.setContext(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout_tips;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.delete_account).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.title_delete_account), 0, getString(R.string.back), 0, null, null, 0, null);
    }

    public void showConfirmView(String name) {
        // setContentView discards the previous layout, so the header is registered again and
        // listeners are attached to the new views. Views found before this call are no longer on
        // screen.
        setContentView(R.layout.activity_logout_sure);
        registerHeadComponent(getString(R.string.title_delete_account), 0, getString(R.string.back), 0, null, null, 0, null);
        if (App.getInstance().getUserInfo() != null) {
            TextView tv_name = findViewById(R.id.tv_current);
            // A blank name falls back to the stored nickname. For example, name "" with nickName
            // "Runner" shows the label followed by "Runner".
            String nickname = StringUtils.isBlank(name)?App.getInstance().getUserInfo().nickName:name;
            tv_name.setText(getString(R.string.label_current_name) + nickname);
            // The extra tip is set only when user info exists and isLosingWeightUserIn is true;
            // otherwise the layout's default text stays.
            if (App.getInstance().isLosingWeightUserIn()) {
                TextView tv_tips = findViewById(R.id.tv_losing_tips);
                tv_tips.setText(Html.fromHtml(getString(R.string.tip_logout_tips6_1)));
            }
        }
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    public void showBindingNumberView(AccountDeleteModel.AccountDeleteRes res) {
        setContentView(R.layout.activity_logout_binding_number);
        registerHeadComponent(getString(R.string.title_delete_account), 0, getString(R.string.back), 0, null, null, 0, null);
        codeButton = findViewById(R.id.btn_get_identifyCode);
        codeEdit = findViewById(R.id.edit_code);
        codeButton.setText(R.string.get_code);
        TextView tv_number = findViewById(R.id.tv_number);
        // Masks the middle of the number by keeping the first three characters and everything from
        // index 7 on, so "abcdefghijk" shows "abc****hijk". phoneNum must have at least 7
        // characters or substring throws.
        tv_number.setText(res.phoneNum.substring(0, 3) + "****" + res.phoneNum.substring(7));
        findViewById(R.id.btn_binding_type).setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // The button starts enabled so a code can be requested. A tap disables it until
        // updateCountdown reaches zero.
        codeButton.setEnabled(true);
    }

    public void showBindingOtherView(AccountDeleteModel.AccountDeleteRes res) {
        setContentView(R.layout.activity_logout_binding_other);
        registerHeadComponent(getString(R.string.title_delete_account), 0, getString(R.string.back), 0, null, null, 0, null);
        TextView tv_care = findViewById(R.id.tv_binding_type);
        tv_care.setText(res.nickName);
        // Sets a link icon on the left and an arrow on the right; tapping this row starts
        // verification through the tv_binding_type case.
        tv_care.setCompoundDrawablesWithIntrinsicBounds(R.drawable.link_wechat, 0, R.drawable.arrow, 0);
        tv_care.setOnClickListener(this);
    }

    //更新获取验证码按钮的倒计时
    public void updateCountdown(int countdown) {
        // A positive count is shown in the label while the button stays disabled, so 45 gives
        // "重新获取（45）". Zero or below enables the button and restores the original label.
        if (countdown > 0) {
            codeButton.setText("重新获取（" + countdown + "）");
        } else {
            codeButton.setEnabled(true);
            codeButton.setText(R.string.get_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter from this activity before the activity is torn down.
        presenter.clearContext();
        super.onDestroy();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.delete_account://温馨提示界面的确认注销
                presenter.sendDeleteRequest();
                break;
            case R.id.btn_sure://确认注销界面
                presenter.resendSmsCode();
                break;
            case R.id.tv_binding_type://微信绑定验证
                presenter.startVerify();
                break;
            case R.id.btn_get_identifyCode: //获取验证码
                // The button is disabled before the request so repeated taps can't send several
                // code requests; updateCountdown enables it again.
                codeButton.setEnabled(false);
                presenter.requestSmsCode();
                break;
            case R.id.btn_binding_type://输入手机号验证码
                // The typed code goes to the presenter unchecked, so an empty field sends "".
                presenter.submitSmsCode(codeEdit.getText().toString());
                break;
            default:
                break;
        }
    }

}
