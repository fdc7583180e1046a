/*
 * Shows one coach message passed in through Intent extras. readIntentExtras copies the title,
 * date, avatar address and body into fields. initView then uses them for the header, the avatar,
 * the date line and the body, which is rendered as HTML.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.losingweight.CoachMessagePresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.CoachMessageView;

/**
 * 教练留言详细
 */
public class LosingWeightCoachMeassageActivity extends BaseActivity implements CoachMessageView {
	private LinearLayout contentLayout;
	private CoachMessagePresenter presenter;

	private String title;
	private String dateTime;
	private String headUrl;
	private String message;

	@Override
	protected void bindViews() {
		presenter = new CoachMessagePresenter(this);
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
		return R.layout.activity_losing_weight_more_msg;
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// The extras must be read first because the header title comes from them.
		readIntentExtras();
		registerHeadComponent(title, 0, "", 0,
				this, "", 0, null);

		((RoundedImageView) findViewById(R.id.iv_coach_head)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nomal_boy));
		// A default avatar is set just before; ImageLoader then loads headUrl into the same view
		// with the avatar display options.
		ImageLoader.getInstance().displayImage(headUrl, (RoundedImageView) findViewById(R.id.iv_coach_head), CommonUtils.getAvatarImageOptions());

		((TextView) findViewById(R.id.text_date_time)).setText(dateTime);
		((TextView) findViewById(R.id.tv_coach_msg)).setText(Html.fromHtml(message));
	}

	/**
	 * The keys must match those the coach screen puts: titleStr, dateTimeStr, headUrlStr and
	 * meassageStr. A missing key gives null.
	 */
	public void readIntentExtras(){
		title = getIntent().getStringExtra("titleStr");
		dateTime = getIntent().getStringExtra("dateTimeStr");
		headUrl = getIntent().getStringExtra("headUrlStr");
		message = getIntent().getStringExtra("meassageStr");
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
			default:
				break;
		}
	}
}
