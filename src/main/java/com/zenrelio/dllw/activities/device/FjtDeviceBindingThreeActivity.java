/*
 * Shows the second setup step, an animated image with an HTML-formatted hint. Next stops the
 * animation and opens FjtDeviceBindingActivity with the same extras; Back stops it and finishes.
 */
package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;

public class FjtDeviceBindingThreeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fjt_use_step2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		// This reads imageView, which initView assigns, so initView must run first.
		AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
		animation.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		// The right-button listener is null, so only the back button reaches onClick.
		registerHeadComponent("添加设备", 0, getString(R.string.back), 0, this, "", 0, null);
		imageView = findViewById(R.id.img_add_device);
		TextView hint = findViewById(R.id.txt_third_steps);
		// Html.fromHtml renders the markup held in the string resource.
		hint.setText(Html.fromHtml(getString(R.string.txt_third_steps)));
		findViewById(R.id.btn_next_step).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#setListeners()
	 */
	@Override
	protected void setListeners() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#bindViews()
	 */
	@Override
	protected void bindViews() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#releaseResources()
	 */
	@Override
	protected void releaseResources() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#onViewClick(android.view. View)
	 */
	@Override
	protected void onViewClick(View v) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			// The animation is stopped before leaving in both branches.
			AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
			animation.stop();
			finish();
			break;
		case R.id.btn_next_step:
			animation = (AnimationDrawable) imageView.getBackground();
			animation.stop();
			Intent intent = new Intent(this, FjtDeviceBindingActivity.class);
			// The extras are forwarded so the binding screen gets what this step received.
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
			break;
		}
	}
}
