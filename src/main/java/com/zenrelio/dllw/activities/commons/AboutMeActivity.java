/*
 * Shows app information and links. AppInfoPresenter sends the version name back through
 * showVersion, and tappable rows are routed through onViewClick to open the sport data screen, a
 * browser page, the dialer or a web view. setListeners uses versionView and officialWebsiteView,
 * so initView must have assigned them first. Tapping the version row swaps the version name for
 * channel and debug information.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.presenter.common.AppInfoPresenter;
import com.zenrelio.dllw.utils.MarketUtils;
import com.zenrelio.dllw.views.common.AboutMeView;

public class AboutMeActivity extends BaseActivity implements AboutMeView {
    private AppInfoPresenter presenter;
    /**
     * Holds the version name at first, then the channel and debug text after a tap.
     */
    private TextView versionView;
    private TextView officialWebsiteView;

    @Override
    public void showVersion(String version) {
        versionView.setText(version);
    }

    @Override
    protected void bindViews() {
        presenter = new AppInfoPresenter(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_me;
    }

    @Override
    protected void setListeners() {
        versionView.setOnClickListener(this);
        officialWebsiteView.setOnClickListener(this);
        findViewById(R.id.testRun).setOnClickListener(this);
        findViewById(R.id.text_koukou).setOnClickListener(this);
        findViewById(R.id.text_phone_number).setOnClickListener(this);
        findViewById(R.id.text_weichat).setOnClickListener(this);
        findViewById(R.id.text_privacy_policy).setOnClickListener(this);
        findViewById(R.id.text_xieyi).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter answers through showVersion, so versionView must already be assigned when
        // this runs.
        presenter.showVersionName();
    }

    @Override
    protected void initView() {
        // The header's left button id, btn_header_left, is handled in onViewClick, where it
        // finishes the screen.
        registerHeadComponent(getString(R.string.about_me), 0, "", 0, this, "", 0,
                null);
        versionView = findViewById(R.id.text_version);
        officialWebsiteView = findViewById(R.id.text_official_website);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.testRun:
                Intent sportDataIntent = new Intent(this, OutdoorSportDataActivity.class);
                sportDataIntent.putExtra("fast", true);
                startActivity(sportDataIntent);
                break;
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.text_official_website:
                Uri uri = Uri.parse("http://" + AboutMeActivity.this.getResources().getString(R.string.official_website));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.text_phone_number:
                // If no installed app handles ACTION_DIAL, the ActivityNotFoundException is
                // caught, so the tap does nothing instead of crashing the screen.
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.phoneNumber)));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialIntent);
                } catch (ActivityNotFoundException se) {
                    se.getMessage();
                }
                break;
            case R.id.text_version:
                // Replaces the version text with the channel, "_isDebug_" and true or false. For
                // example, channel "market" on a release build shows "market_isDebug_false". The
                // version name only comes back when showVersion runs again.
                versionView.setText(MarketUtils.channel + "_isDebug_" + AppInfoPresenter.isDebuggable(AboutMeActivity.this));
                break;
            case R.id.text_privacy_policy: //隐私政策
                // Both legal rows open WebActivity with the page address in "urlStr" and the
                // screen title in "nameStr"; only the address and the title resource differ.
                Intent privacyPolicyIntent = new Intent(this, WebActivity.class);
                privacyPolicyIntent.putExtra("urlStr", "https://www.sportapp.example/appcms/xieyi/1500.html");
                privacyPolicyIntent.putExtra("nameStr", getString(R.string.hnjc_txt_privacy_policy));
                startActivity(privacyPolicyIntent);
                break;
            case R.id.text_xieyi:
                Intent agreementIntent = new Intent(this, WebActivity.class);
                agreementIntent.putExtra("urlStr", "https://www.sportapp.example/appcms/xieyi/1428.html");
                agreementIntent.putExtra("nameStr", getString(R.string.hnjc_txt_xieyi));
                startActivity(agreementIntent);
                break;
            default:
                break;
        }
    }
}
