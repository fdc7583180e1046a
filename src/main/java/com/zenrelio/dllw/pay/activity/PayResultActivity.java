/*
 * Shows the outcome of a payment from the status string passed in the intent extra resultStatus.
 * initView sets both the title and the message text for one of three cases: success, pending
 * confirmation or failure. The other lifecycle hooks are empty, so the screen only displays this
 * text.
 */
package com.zenrelio.dllw.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;

public class PayResultActivity extends BaseActivity {

    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void initView() {
        resultText = findViewById(R.id.pay_result);
        registerHeadComponent();

        // A missing extra gives null, which matches neither code and so lands in the failure
        // branch.
        String resultStatus = getIntent().getStringExtra("resultStatus");

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            setTitle("支付成功");
            resultText.setText("支付成功，服务端接收数据可能会稍有延时。");
        } else {
            // 判断resultStatus 为非9000则代表可能支付失败
            // “8000"代表支付结果确认中
            if (TextUtils.equals(resultStatus, "8000")) {
                setTitle("支付结果确认中");
                resultText.setText("支付结果确认中");
            } else {
                // 其他值判断为支付失败
                setTitle("支付失败");
                resultText.setText("支付失败");
            }
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onViewClick(View v) {

    }
}
