package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.presenter.common.SharePresenter;

/**
 * Recommends the app: the first share text is shown on a card that SharePresenter captures as
 * an image and shares to WeChat Moments; a completed share may earn a red packet.
 */
public class ShareAppActivity extends BaseActivity {
    private SharePresenter presenter;
    private ScrollView shareScroll;

    @Override
    protected void bindViews() {
        presenter = new SharePresenter(this);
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
        return R.layout.activity_share_app;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.share_app_title), 0, getString(R.string.back), 0, null, "", 0, null);
        shareScroll = findViewById(R.id.scroll_share);
    }

    @Override
    protected void initData() {
        if (App.getInstance().shareDocItems.size() > 0) {
            ShareBean.ShareDocItem docItem = App.getInstance().shareDocItems.get(0);
            ((TextView) findViewById(R.id.text_share_title)).setText(docItem.title);
            ((TextView) findViewById(R.id.text_share_doc)).setText(docItem.doc);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_share) {
            presenter.shareScreenshot(shareScroll);
        }
    }

    public void showRedPacket(EnvelopeInfo envelopeInfo) {
        if (envelopeInfo != null && envelopeInfo.cashNum > 0) {
            new RedPacketsDialog(this, envelopeInfo, false).show();
        }
    }
}
