/*
 * Shows one slimming diary entry either read-only or as a new entry being added, and builds a
 * shareable image of it. The presenter created in bindViews holds the diary, and initView hands it
 * to showDiary. The viewMode flag, set through setLoading, decides which branch showDiary takes
 * and whether the add-photo button does anything. Gallery picks, camera shots and PicActivity
 * results all return through onActivityResult to the presenter, and the DiaryView photo setters
 * put the chosen picture on screen. Sharing fills a share layout and hands it to ShareImageThread
 * for capture.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.PicActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryDetailsPresenter;
import com.zenrelio.dllw.utils.ImageCompressor;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.ActionSheet;

import view.DiaryView;

import java.io.File;
import java.util.Date;

/**
 * 瘦身日记详情
 */
public class LosingWeightDiaryDetailsActivity extends BaseActivity implements ActionSheet.ActionSheetListener, DiaryView {

	private ActionSheet actionSheet;
	private LosingWeightDiaryDetailsPresenter presenter;
	private ImageView picView;
	private ImageView addPicButton;
	private TextView weightText;
	private TextView fatText;
	private TextView muscleText;
	private TextView feelText;
	private TextView orderText;
	private TextView dateText;
	private TextView loseWeightText;
	private TextView waistlineText;
	private EditText feelEdit;
	/**
	 * True when browsing a saved entry, false when adding one; written only by setLoading and read
	 * by showDiary and onViewClick.
	 */
	private boolean viewMode;


	@Override
	public void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancle) {

	}


	/**
	 * Handles the photo-source sheet: index 0 picks from the gallery and index 1 goes through the
	 * camera permission path, while any other index only dismisses the sheet.
	 */
	@Override
	public void onSheetItemClick(ActionSheet actionSheet, int index) {
		switch (index) {
			case 0:
				openGallery();
				break;

			case 1:
				// When hasPermissions returns true the request is made at once; otherwise a dialog
				// explains the need first, its right button makes the same request and its left
				// button only closes it.
				if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
					this.requestPerssions(new String[]{Manifest.permission.CAMERA});
				} else {
					showMessageDialog(getString(R.string.request_permission_tip_camera), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
						@Override
						public void doLeft() {
							closeMessageDialog();
						}

						@Override
						public void doRight() {
							closeMessageDialog();
							requestPerssions(new String[]{Manifest.permission.CAMERA});
						}

						@Override
						public void doMiddle() {

						}
					});
				}
				break;
		}

		actionSheet.dismiss();
	}

	/**
	 * Request code 103 marks a gallery pick, and its result reaches the presenter through
	 * onActivityResult like the others.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 103);
	}

	/**
	 * Opens the camera with request code 101 and asks it to write the shot to the presenter's
	 * temporary image path through a content URI.
	 */
	@Override
	public void onPermissionGranted() {
		super.onPermissionGranted();
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		File file = new File(LosingWeightDiaryDetailsPresenter.tmpImagePath);
		// The authority string has to match a FileProvider declared for the app, or getUriForFile
		// throws IllegalArgumentException.
		Uri fileUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(openCameraIntent, 101);
	}

	/**
	 * Front and side photos both go into the single picView, so the later call wins; either one
	 * switches the header's right title to save.
	 */
	@Override
	public void setFrontPhoto(Bitmap photo) {
		setRightTitle(getString(R.string.button_save));
		picView.setVisibility(View.VISIBLE);
		picView.setImageBitmap(photo);
	}

	@Override
	public void setSidePhoto(Bitmap photo) {
		setRightTitle(getString(R.string.button_save));
		picView.setVisibility(View.VISIBLE);
		picView.setImageBitmap(photo);
	}

	@Override
	public String getInputText() {
		return this.feelEdit.getText().toString();
	}

	/**
	 * Fills the share layout from the presenter's diary, then starts ShareImageThread to capture
	 * it; the progress dialog shown here is closed by ShareSuccessHandler or ShareFailureNotifier.
	 */
	@Override
	public void shareDiary() {
		showProgressDialog("正在生成图片，请稍后...");
		LosingWeightBean.LosingWeightDiaryBean ldb = this.presenter.getDiary();
		// The share layout has to be visible before the thread captures it; hideShareLayout sets
		// it back to gone.
		findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
		// crateDate is parsed with its full timestamp pattern and later shown with only its day
		// part.
		Date dd = DateUtils.parseDate(ldb.crateDate, "yyyy-MM-dd HH:mm:ss");
		// A non-positive orderNum hides the day label but keeps its space, because INVISIBLE still
		// takes part in layout.
		if (ldb.orderNum > 0) {
			((TextView) findViewById(R.id.share_text_jf_number)).setText("瘦身第" + ldb.orderNum
					+ "天");
		} else {
			findViewById(R.id.share_text_jf_number).setVisibility(View.INVISIBLE);
		}
		((TextView) findViewById(R.id.share_text_jf_diary_time)).setText(DateUtils.formatDate(dd, "yyyy-MM-dd"));
		//减重
		((TextView) findViewById(R.id.share_text_lose_weight)).setText(String.valueOf(NumberUtils.decimalFormat.format(ldb.weightLoss)));
		//脂肪
		((TextView) findViewById(R.id.share_text_diary_fat)).setText(String.valueOf(ldb.bodyFat));
		//照片
		if (StringUtils.isNotBlank(ldb.picUrl)) {
			ImageCompressor.loadImageInto(findViewById(R.id.share_img_pic), ldb.picUrl, this);
			picView.setVisibility(View.VISIBLE);
		}
		ShareImageThread task = new ShareImageThread(this);
		task.start();
	}

	/**
	 * Fills the screen from one diary; a null diary only shows an error toast and leaves the views
	 * as they were.
	 */
	@Override
	public void showDiary(LosingWeightBean.LosingWeightDiaryBean ldb) {
		if (null == ldb) {
			showToast(getString(R.string.error_data_other));
			return;
		}
		String imgUrl = null;
		if (StringUtils.isNotBlank(ldb.picUrl)) {
			imgUrl = ldb.picUrl;
			ImageCompressor.loadImageInto(picView, imgUrl, this);
			picView.setVisibility(View.VISIBLE);
		}
		// A zero in any measured value counts as no reading and shows as "--"; for example bodyFat
		// 0 shows "--" while any non-zero value goes through decimalFormat.
		if (ldb.weight == 0) {
			weightText.setText("--");
		} else {
			weightText.setText(ScaleUtils.formatWeightValue(ldb.weight));
		}

		// The waistline label shows the entry's bmi value.
		if (ldb.bmi == 0.0f) {
			waistlineText.setText("--");
		} else {
			waistlineText.setText(NumberUtils.decimalFormat.format(ldb.bmi));
		}

		if (ldb.bodyFat == 0) {
			fatText.setText("--");
		} else {
			fatText.setText(NumberUtils.decimalFormat.format(ldb.bodyFat));
		}
		if (ldb.weightLoss == 0) {
			loseWeightText.setText("--");
		} else {
			loseWeightText.setText(NumberUtils.decimalFormat.format(ldb.weightLoss));
		}
		if (ldb.muscle == 0) {
			muscleText.setText("--");
		} else {
			muscleText.setText(NumberUtils.decimalFormat.format(ldb.muscle));
		}
		// In browse mode the header's right button takes the activity as its listener instead of
		// the share listener from initHeader, and the delete icon is shown and routed to
		// onViewClick.
		if (viewMode) {
			//浏览模式
			Date dd = DateUtils.parseDate(ldb.crateDate, "yyyy-MM-dd HH:mm:ss");
			registerHeadComponent(getString(R.string.losing_weight_diary), 0, "返回", 0, null, "",
					R.drawable.share_icon, this);
			findViewById(R.id.img_delete_record).setVisibility(View.VISIBLE);
			findViewById(R.id.img_delete_record).setOnClickListener(this);
			feelText.setText(String.valueOf(ldb.feel));
			feelText.setVisibility(View.VISIBLE);
			// An orderNum of zero or below shows "--" in place of the day count.
			if (ldb.orderNum > 0) {
				orderText.setText("瘦身第" + ldb.orderNum + "天");
			} else {
				orderText.setText("瘦身第--天");
			}
			dateText.setText(DateUtils.formatDate(dd, "yyyy-MM-dd"));
			feelEdit.setVisibility(View.GONE);
		} else {
			//添加模式
			registerHeadComponent(getString(R.string.new_add_diary), 0, "返回", 0, null, "", 0, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					presenter.uploadDiary();
				}
			});
			feelEdit.setText(String.valueOf(ldb.feel));
			feelEdit.setVisibility(View.VISIBLE);
			feelText.setVisibility(View.GONE);
			if (ldb.orderNum > 0) {
				orderText.setText("瘦身第" + ldb.orderNum + "天");
			} else {
				orderText.setText("瘦身第--天");
			}
			// A new entry is dated today rather than with its stored crateDate.
			dateText.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
			// The empty right title stays until text is typed or a photo is set, both of which
			// switch it to save.
			setRightTitle("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens and resizes the window when it appears,
		// so the feel box stays reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Default header with a share button; showDiary registers the header again for the current
	 * mode.
	 */
	@Override
	public void initHeader() {
		// 注册header
		registerHeadComponent(getString(R.string.losing_weight_diary), 0, getString(R.string.back),
				0, null, "", R.drawable.share_button_selector, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareDiary();
					}
				});
	}

	@Override
	public void hideShareLayout() {
		findViewById(R.id.layout_share).setVisibility(View.GONE);
	}


	@Override
	public void initView() {
		picView = findViewById(R.id.img_pic);
		addPicButton = findViewById(R.id.img_add_pic);
		weightText = findViewById(R.id.text_diary_weight);
		fatText = findViewById(R.id.text_diary_fat);
		muscleText = findViewById(R.id.text_diary_muscle);
		waistlineText = findViewById(R.id.text_diary_waistline);
		feelText = findViewById(R.id.text_feel);
		orderText = findViewById(R.id.text_jf_number);
		dateText = findViewById(R.id.text_jf_diary_time);
		loseWeightText = findViewById(R.id.text_lose_weight);
		feelEdit = findViewById(R.id.edit_feel);
		feelEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text switches the right title to save; deleting back to empty does
				// not clear it.
				if (s.toString().length() > 0) {
					setRightTitle(getString(R.string.button_save));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Relies on presenter already existing from bindViews and on viewMode already set, since
		// showDiary reads both.
		showDiary(presenter.diary);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void bindViews() {
		presenter = new LosingWeightDiaryDetailsPresenter(LosingWeightDiaryDetailsActivity.this);
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.losing_weight_add_diary_activity;
	}

	@Override
	protected void setListeners() {
		// Only the add-photo button is wired here; the delete icon is wired in showDiary's browse
		// branch.
		addPicButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_right:
				shareDiary();
				break;
			case R.id.img_add_pic:
				// The add-photo button opens PicActivity with request code 102 only in add mode;
				// in browse mode taps are ignored.
				if (!viewMode) {
					Intent picIntent = new Intent(this, PicActivity.class);
					startActivityForResult(picIntent, 102);
				}
				break;
			case R.id.img_delete_record:
				presenter.showDeleteConfirm();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code, whether 101, 102, 103 or any other, goes to the presenter unfiltered
		// along with the result code and data.
		presenter.onPhotoResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the mode flag read by showDiary and onViewClick; it reaches the views only if set
	 * before showDiary runs in initView.
	 */
	@Override
	public void setLoading(boolean viewedit) {
		this.viewMode = viewedit;
	}

}
