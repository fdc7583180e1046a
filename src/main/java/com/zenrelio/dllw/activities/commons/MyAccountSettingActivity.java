/*
 * Account settings screen that shows the account id and the linked state of the phone, WeChat,
 * Weibo and QQ rows. It implements MyAccountView, so the presenter drives it through setAccountId,
 * the show* methods, refreshBindings and close. Each row's click listener switches between the
 * activity, which starts a linking flow in onViewClick, and a presenter.new UnbindClick that
 * carries the binding's id, type and user name. refreshBindings looks up bindings by the type
 * codes "0" phone, "3" WeChat, "5" Weibo and "2" QQ. A phone number linked in
 * MyAssociatedPhoneActivity comes back through onActivityResult with request code 1.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.presenter.common.MyAccountSettingActivityPresenter;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.common.MyAccountView;

/**
 * 账号设置页面
 */

public class MyAccountSettingActivity extends BaseActivity implements MyAccountView {

    private MyAccountSettingActivityPresenter presenter;
    private TextView accountIdText, phoneText, wechatText, weiboText, qqText, emailText, gotoPhoneText, gotoWechatText, gotoWeiboText, gotoQqText, gotoEmailText;
    private View wechatRow, phoneRow, weiboRow, qqRow;

    /**
     * boundPhone holds the number returned from the phone-linking screen; once it is non-blank,
     * the phone row no longer opens that screen. nickName keeps the last WeChat name from
     * updateWechatBinding.
     */
    private String boundPhone, nickName;

    /**
     * 将字符串放入括号内
     */
    public static String wrapInParens(String str) {
        // String concatenation turns null into "(null)", so callers passing a missing name get
        // that text.
        return "(" + str + ")";
    }

    @Override
    public void setAccountId(String accountId) {
        accountIdText.setText(accountId);
    }

    @Override
    public void showQqUnlinked() {

        // Clears the shown name, shows a green "goto link" label, and points both the label and
        // the row at the activity so a tap starts linking.
        qqText.setText("");
        gotoQqText.setText(R.string.goto_link);
        gotoQqText.setTextColor(getResources().getColor(R.color.green_chart));
        gotoQqText.setOnClickListener(this);
        qqRow.setOnClickListener(this);

    }

    @Override
    public void showPhoneBinding(BindBean.Binding binding) {
        // This method writes the phone text and updates the phone link label and phone row.
        phoneText.setText(wrapInParens(binding.bindUserName));
        gotoPhoneText.setText(R.string.relieve_link);
        gotoPhoneText.setTextColor(getResources().getColor(R.color.gray_color));

        // Only the row gets the unbind handler; the label's listener is left unchanged.
        phoneRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
    }

    @Override
    public void showWeiboUnlinked() {
        weiboText.setText("");
        gotoWeiboText.setText(R.string.goto_link);
        gotoWeiboText.setTextColor(getResources().getColor(R.color.green_chart));
        gotoWeiboText.setOnClickListener(this);
        weiboRow.setOnClickListener(this);
    }

    @Override
    public void showWechatUnlinked() {
        wechatText.setText("");
        gotoWechatText.setText(R.string.goto_link);
        gotoWechatText.setTextColor(getResources().getColor(R.color.green_chart));
        gotoWechatText.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        presenter = new MyAccountSettingActivityPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // Null-guarded because release may run more than once; clearing the field drops the
        // activity's reference to the presenter.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    public void close() {
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account_setting;
    }

    @Override
    public void showQqBinding(BindBean.Binding binding) {

        qqText.setText(wrapInParens(binding.nickName));
        gotoQqText.setText(R.string.relieve_link);
        gotoQqText.setTextColor(getResources().getColor(R.color.gray_color));

        // Only the row is switched to unbind; the QQ label keeps whatever listener it had.
        qqRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
    }

    @Override
    protected void setListeners() {
        // The phone, email and password rows go to the activity here; the WeChat, Weibo and QQ
        // rows get their listeners from refreshBindings and the show* methods.
        phoneRow.setOnClickListener(this);
        findViewById(R.id.linear_link_email).setOnClickListener(this);
        findViewById(R.id.linear_change_password).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.showUserAccount();
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.account_setting),
                0, "",
                0, this, "", 0, null);
        accountIdText = findViewById(R.id.my_account_id);
        phoneText = findViewById(R.id.text_link_phone);
        gotoPhoneText = findViewById(R.id.goto_link_phone);

        wechatText = findViewById(R.id.text_link_wechat);
        gotoWechatText = findViewById(R.id.goto_link_wechat);

        weiboText = findViewById(R.id.text_link_weibo);
        gotoWeiboText = findViewById(R.id.goto_link_weibo);

        qqText = findViewById(R.id.text_link_qq);
        gotoQqText = findViewById(R.id.goto_link_qq);

        gotoEmailText = findViewById(R.id.goto_link_email);

        wechatRow = findViewById(R.id.linear_link_wechat);
        phoneRow = findViewById(R.id.linear_link_phone);
        weiboRow = findViewById(R.id.linear_link_weibo);
        qqRow = findViewById(R.id.linear_link_qq);
    }

    @Override
    public void showWeiboBinding(BindBean.Binding binding) {
        weiboText.setText(wrapInParens(binding.nickName));
        gotoWeiboText.setText(R.string.relieve_link);
        gotoWeiboText.setTextColor(getResources().getColor(R.color.gray_color));

        weiboRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
    }

    /**
     * Takes a handler Message. When obj is a Binding, its nickname is used, or bindUserName if the
     * nickname is blank: nickName "" and bindUserName "abc" display "(abc)". Any other obj keeps
     * the previous nickName, which shows "(null)" if none was set.
     */
    public void updateWechatBinding(Message msg) {
        gotoWechatText.setText(R.string.relieve_link);
        gotoWechatText.setTextColor(getResources().getColor(R.color.gray_color));
        Object obj = msg.obj;
        if (obj != null && obj instanceof BindBean.Binding) {
            BindBean.Binding binding = (BindBean.Binding) obj;
            nickName = StringUtils.isBlank(binding.nickName) ? binding.bindUserName : binding.nickName;
        }
        wechatText.setText(wrapInParens(nickName));
    }

    @Override
    public void refreshBindings() {
        // A phone binding shows the number with an "already linked" label and reveals the
        // change-password row and its divider; without one, both are hidden. In either case the
        // phone row points back at the activity, never at UnbindClick.
        BindBean.Binding binding = null;
        binding = presenter.findBinding("0");
        if (binding != null) {
            phoneText.setText(wrapInParens(binding.bindUserName));
            gotoPhoneText.setText(R.string.already_link);
            gotoPhoneText.setTextColor(getResources().getColor(R.color.main_title_text_color));

            findViewById(R.id.linear_change_password).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_change).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_change_password).setVisibility(View.GONE);
            findViewById(R.id.divider_change).setVisibility(View.GONE);
            gotoPhoneText.setText(R.string.goto_link);
            gotoPhoneText.setTextColor(getResources().getColor(R.color.main_text_color));
        }
        phoneRow.setOnClickListener(this);
        // 微信
        binding = presenter.findBinding("3");
        if (binding != null) {

            // Only WeChat falls back to bindUserName for a blank nickname; Weibo and QQ show
            // nickName as it is.
            String myNickName = StringUtils.isNotBlank(binding.nickName) ? binding.nickName
                    : binding.bindUserName;
            wechatText.setText(wrapInParens(myNickName));
            gotoWechatText.setText(R.string.relieve_link);
            gotoWechatText.setTextColor(getResources().getColor(R.color.gray_color));
            gotoWechatText.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
            wechatRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
        } else {
            // Only the label text, its colour and the row's listener are reset; the name text and
            // the label's listener stay as they were.
            gotoWechatText.setText(R.string.goto_link);
            gotoWechatText.setTextColor(getResources().getColor(
                    R.color.green_chart));
            wechatRow.setOnClickListener(this);
        }

        // 微博
        binding = presenter.findBinding("5");
        if (binding != null) {
            weiboText.setText(wrapInParens(binding.nickName));
            gotoWeiboText.setText(R.string.relieve_link);
            gotoWeiboText.setTextColor(getResources().getColor(R.color.gray_color));
            gotoWeiboText.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
            weiboRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
        } else {
            gotoWeiboText.setText(R.string.goto_link);
            gotoWeiboText.setTextColor(getResources().getColor(
                    R.color.green_chart));
            weiboRow.setOnClickListener(this);
        }

        // QQ
        binding = presenter.findBinding("2");
        // Only the QQ label gets the unbind handler here; the row's listener is replaced only when
        // no binding exists.
        if (binding != null) {
            qqText.setText(wrapInParens(binding.nickName));
            gotoQqText.setText(R.string.relieve_link);
            gotoQqText.setTextColor(getResources().getColor(R.color.gray_color));
            gotoQqText.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
        } else {
            gotoQqText.setText(R.string.goto_link);
            gotoQqText.setTextColor(getResources().getColor(R.color.green_chart));
            qqRow.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the phone-linking launch in onViewClick. Null data, as when the
        // user backs out, leaves the phone row unchanged.
        if (requestCode == 1) {
            if (data != null) {
                boundPhone = data.getStringExtra("phone");
                phoneText.setText(wrapInParens(boundPhone));
                gotoPhoneText.setText(R.string.already_link);
                gotoPhoneText.setTextColor(getResources().getColor(R.color.gray_color));

                findViewById(R.id.linear_change_password).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_change).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.linear_link_wechat:
                presenter.bindWechat();
                break;
            case R.id.linear_link_phone:
                // The phone screen opens only when there is no type "0" binding and no number has
                // been returned yet; after a successful link, later taps do nothing.
                BindBean.Binding binding = presenter.findBinding("0");
                if (binding == null && StringUtils.isBlank(boundPhone)) {
                    Intent intent = new Intent(this, MyAssociatedPhoneActivity.class);
                    if (binding != null) {
                        int bindId = binding.bindId;
                        if (bindId != 0) {
                            intent.putExtra("bindId", bindId);
                        }
                    }
                    startActivityForResult(intent, 1);
                }

                break;
            // The email row has no action.
            case R.id.linear_link_email:
                break;
            case R.id.linear_change_password:
                // Started without a request code, so no result comes back from the password
                // screen.
                startActivity(new Intent(this, AppUpdatePasswordActivity.class));
                break;
            case R.id.linear_link_weibo:
                presenter.bindWeibo();
                break;
            case R.id.linear_link_qq:
                presenter.bindQq();
                break;
            default:
                break;
        }
    }

    @Override
    public void showWechatBinding(BindBean.Binding binding) {

        wechatText.setText(wrapInParens(binding.nickName));
        gotoWechatText.setText(R.string.relieve_link);
        gotoWechatText.setTextColor(getResources().getColor(R.color.gray_color));
        wechatRow.setOnClickListener(presenter.new UnbindClick(binding.bindId, binding.bindType, binding.bindUserName));
    }
}
