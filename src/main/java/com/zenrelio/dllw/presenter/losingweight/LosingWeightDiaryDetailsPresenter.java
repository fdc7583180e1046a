/*
 * Drives the weight-loss diary detail screen. It builds the diary bean from the launching intent,
 * the current health-scale record or app-wide weights. It routes front and side photos from the
 * camera, gallery and crop activities into fixed cache files, then submits the diary with those
 * photos. Callbacks from DiaryUploadTask and the FileUploader listener are turned into message
 * codes 1–7 on the handler, which closes the progress dialog, shows toasts and finishes the
 * screen. setPhotoSide must be called before a photo result arrives, and saveBodyMeasurements
 * fills healthItems, which uploadHealthData sends once onDiaryAdded reports a nonzero id.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.PresenterHelper;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.HealthModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.FileUploader;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import view.DiaryView;
import app.diary.model.DiaryUploadTask;
import app.cache.RecordDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 减肥计划量体信息表
 */
public class LosingWeightDiaryDetailsPresenter extends BasePresenter implements DiaryUploadTask.DiaryUploadCallback {

	/**
	 * Current diary bean; loadIntentData may replace it, and onDiaryResult replaces it with the
	 * server detail, so other code should read it through this field rather than keep a reference.
	 */
	public LosingWeightBean.LosingWeightDiaryBean diary;
	/**
	 * Filled by saveBodyMeasurements with six circumference entries, ids "17" to "22", and sent by
	 * uploadHealthData as either params or healthinfos.
	 */
	private List<HealthBean.HealthItem> healthItems = new ArrayList<>();
	// 记录图片的地址
	public final static String diaryImagePath = AppConstants.PathConstants.logoDirPath + "diary.png";// 缓存的日记图片地址
	public final String sidePicPath = AppConstants.PathConstants.logoDirPath + "diary_side.png";// 缓存的日记侧面图片地址
	public final String frontPicPath = AppConstants.PathConstants.logoDirPath + "diary_front.png";// 缓存的日记正面图片地址

	/**
	 * Source image for the crop started in the 101 branch of onPhotoResult, passed through the
	 * FileProvider.
	 */
	public static String tmpImagePath = AppConstants.PathConstants.logoDirPath + "tmp.png";

	private DiaryView view;
	private DiaryUploadTask model;
	private int classId;
	private int diaryId;
	private int photoSide;// 拍摄照片的类型，0：正面，1：侧面
	private long userId;
	private String diaryType;
	private Bitmap photo;
	private File imageFile;
	private boolean isAdd;// 是否是录入新健康信息
	/**
	 * While false, uploadHealthData never takes the updateHealth branch and always calls
	 * addHealth.
	 */
	private boolean useParams = false;

	/**
	 * The view must itself be a Context because it is cast here. model is created before
	 * loadIntentData because the edit branch there calls model.updateDiary.
	 */
	public LosingWeightDiaryDetailsPresenter(DiaryView view) {
		this.view = view;
		model = new DiaryUploadTask(this);
		context = (Context) this.view;
		loadIntentData();
	}

	/**
	 * 获取日记数据
	 */
	public void loadIntentData() {
		// Removes photos cached by an earlier session, because saveBodyMeasurements and
		// uploadDiary treat an existing file as a freshly taken photo; delete failures are
		// ignored.
		try {
			File file = new File(frontPicPath);
			file.delete();
			file = new File(sidePicPath);
			file.delete();
			file = new File(diaryImagePath);
			file.delete();
		} catch (Exception e) {

		}

		isAdd = view.getIntent().getBooleanExtra("add", false);// 判断进入后连续录入健康的参数

		// Add flow: every measurement comes from intent extras, defaulting to 0, and orderNum
		// defaults to 1.
		if (isAdd) {
			diary = new LosingWeightBean.LosingWeightDiaryBean();
			diary.bodyFat = view.getIntent().getFloatExtra("bodyFat", 0f);
			diary.weight = view.getIntent().getFloatExtra("weight", 0f);
			diary.muscle = view.getIntent().getFloatExtra("muscle", 0f);// 骨骼肌率
			diary.waist = view.getIntent().getFloatExtra("waist", 0f);
			diary.orderNum = view.getIntent().getIntExtra("orderNum", 1);
			diary.weightLoss = view.getIntent().getFloatExtra("weightLoss", 0);
			diary.bmi = view.getIntent().getFloatExtra("bmi", 0);
		} else {
			diary = (LosingWeightBean.LosingWeightDiaryBean) view.getIntent().getSerializableExtra("bean");// 获取日记信息
			// A "startEndflag" that is 0 or absent takes this branch; any other value only makes
			// sure a diary exists.
			if (view.getIntent().getIntExtra("startEndflag", 0) == 0) {
				// No bean was passed, so a new diary is seeded from the scale record if there is
				// one, otherwise from the app's current weight.
				if (diary == null) {
					diary = new LosingWeightBean.LosingWeightDiaryBean();
					// 如果有智能体脂数据,默认把BMI,智能体脂的值带进来
					if (HealthScaleReport.getInstance(context)
							.getCurrentRecord() != null) {
						diary.weightLoss = HealthScaleReport.getInstance(context)
								.getCurrentRecord().nowReduceWeight;
						diary.bodyFat = HealthScaleReport.getInstance(context)
								.getCurrentRecord().bodyFat;
						diary.weight = HealthScaleReport.getInstance(context)
								.getCurrentRecord().weight;

						diary.muscle = HealthScaleReport.getInstance(context)
								.getCurrentRecord().muscle;
						diary.bmi = HealthScaleReport.getInstance(context)
								.getCurrentRecord().bmi;
					} else {
						diary.weight = App.getInstance().getWeightNow();
					}

					// When weight is positive, weightLoss is recomputed from the initial weight,
					// overriding the record's nowReduceWeight; e.g. initial 70 and weight 65 give
					// 5.
					if (diary.weight > 0) {
						diary.weightLoss = App.getInstance().getInitialWeight()
								- diary.weight;
					}
					diary.orderNum = App.getInstance().getUserInfo().lossweightClassDays;
					diary.waist = HealthScaleReport.getInstance(context).waist;
				} else {
					// The id is saved before diary is reassigned, so clearDiary gets the id of the
					// bean that was passed in even if updateDiary returns a different object.
					view.setLoading(true);
					diaryId = diary.diaryId;
					diary = model.updateDiary(diary);
					model.clearDiary(diaryId);
				}
		    } else {
				ensureDiary();
			}
		}
		// Read on every path. userId falls back to the app's service user id when no
		// "serviceUserId" extra is present.
		diaryType = view.getIntent().getStringExtra("diaryType");
		classId = view.getIntent().getIntExtra("classId", 0);
		userId = view.getIntent().getLongExtra("serviceUserId", App.getInstance().getServiceUserId());

	}

	/**
	 * 显示删除日记对话框
	 */
	public void showDeleteConfirm() {
		// The "是" button calls model.requestDiary with diaryId, and the outcome reaches
		// onBaseResult as message 6 or 7. diaryId is only set in the edit branch of
		// loadIntentData; otherwise it is 0.
		view.showMessageDialog("是否删除日记？", "否",
				"是", new AbsDialogClickListener() {
					@Override
					public void doLeft() {
						view.closeMessageDialog();
					}

					@Override
					public void doRight() {
						view.closeMessageDialog();
						// 删除日记
						model.requestDiary(diaryId);
					}
				});
	}

	/**
	 * 照片拍摄后的后续处理。如果成功，保存日记图片地址
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onPhotoResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 101 camera done → crop into 102; 103 gallery pick → crop into 104; 102
		// and 104 read the crop output; 105 gets a saved image path; 201 reports a permission.
		if (requestCode == 102) {// 拍照裁剪结束
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			if (intent == null)
				return;
			// The crop wrote its result to diaryImagePath, which is the output Uri set in
			// startCropActivity.
			photo = BitmapFactory.decodeFile(diaryImagePath);
			if (photo != null) {
				// photoSide 0 copies to the front file and any other value to the side file;
				// diaryImagePath itself is overwritten by the next crop.
				PresenterHelper.copyFile(diaryImagePath, (photoSide == 0) ? frontPicPath : sidePicPath);// 保存到日记里
				if (photoSide == 0)
					view.setFrontPhoto(photo);
				else
					view.setSidePhoto(photo);
				// Only PicActivity's result names its own file; the crop after the camera (101) names none.
				if (intent.hasExtra("img_path"))
					new File(intent.getStringExtra("img_path")).delete();
			}
		} else if (requestCode == 103) {// 从相册选取后
			if (intent == null) {
				return;
			}
			Uri uri = intent.getData();
			if (uri != null) {
				startCropActivity(uri, 104);
			}
		} else if (requestCode == 101) {// 拍照结束后，裁剪
			// Crops the camera's temporary image; the cropped result comes back under request code
			// 102.
			startCropActivity(FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider",
					new File(tmpImagePath)), 102);
		} else if (requestCode == 104) {// 相册裁剪结束
			// 显示照片
			try {
				// The crop app may return without writing the file, so existence and a non-null
				// decode are both checked before the photo is used. Any exception in decoding or
				// copying shows the "too large" toast.
				File file = new File(diaryImagePath);
				if (file.exists()) {
					photo = BitmapFactory.decodeFile(diaryImagePath);
					if (photo == null) {
						view.showToast("请重新选择");
					} else {
						PresenterHelper.copyFile(diaryImagePath, (photoSide == 0) ? frontPicPath : sidePicPath);
						if (photoSide == 0)
							view.setFrontPhoto(photo);
						else
							view.setSidePhoto(photo);
					}
				} else {
					view.showToast("请重新选择");
				}
			} catch (Exception e) {
				view.showToast("照片太大，请重新选择");
			}
		} else if (requestCode == 105) {//拍照完成保存返回
			if (resultCode != Activity.RESULT_CANCELED) {
				if (intent == null)
					return;
				// This flow skips diaryImagePath: it copies straight from the returned path into
				// the front or side file, then deletes the source.
				String imagePath = intent.getStringExtra("img_path");
				photo = BitmapFactory.decodeFile(imagePath);
				if (photo != null) {
					if (photoSide == 0) {
						PresenterHelper.copyFile(imagePath, frontPicPath);
						view.setFrontPhoto(photo);
					} else {
						PresenterHelper.copyFile(imagePath, sidePicPath);
						view.setSidePhoto(photo);
					}
					new File(intent.getStringExtra("img_path")).delete();
				}
			}
		} else if (requestCode == 201) {// 有权限
			view.onPermissionGranted();
		}
	}

	/**
	 * 调用裁剪界面
	 *
	 * @param uri
	 * @param tag
	 */
	public void startCropActivity(Uri uri, int tag) {
		// Builds the crop intent: a 1:1 frame and 320×320 output. return-data false makes the crop
		// app write to the output Uri instead of returning a Bitmap, and that Uri is always
		// diaryImagePath. The read/write flags and grantUriPermissionsToApps give the crop app
		// access to both Uris; tag comes back as the request code.
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		// 设置裁剪的数据位置
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
		// 传入输出文件的路径
		Uri outputUri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider",
				new File(diaryImagePath));
		intent.putExtra("output", outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出的文件格式
		// 设置图片的读写权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// 给能处理该Intent的外部应用授予URI访问权限
		ImageUtils.grantUriPermissionsToApps(context, intent, uri, outputUri);
		view.startActivityForResult(intent, tag);
	}

	/**
	 * 删除日记成功后逻辑
	 */
	@Override
	public void onBaseResult(BaseResponseBean result) {
		// Delete outcome: a SUCCESS resultCode posts 6 (close screen); a null result or any other
		// code posts 7.
		if (result != null
				&& BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
			handler.sendEmptyMessage(6);
		} else {
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onDiaryAdded(LosingWeightBean.DiaryAddResultBean result) {
		// A zero diaryId counts as failure (message 4). On success, health data is uploaded, and
		// the server id plus any non-blank picture URLs are copied into the diary before it is
		// saved locally and message 1 closes the screen.
		if (result != null && result.diaryId != 0) {
			// 上传健康接口数据
			uploadHealthData();

			ContentValues values = new ContentValues();
			values.put("uploadStatus", 1);
			values.put("diaryId", result.diaryId);
			values.put("id", result.diaryId);
			diary.diaryId = result.diaryId;
			if (StringUtils.isNotBlank(result.picUrl)) {
				diary.picUrl = result.picUrl;
			}
			if (StringUtils.isNotBlank(result.picUrl2)) {
				diary.picUrl2 = result.picUrl2;
			}
			RecordDao.getInstance().save(diary);
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDiaryResult(LosingWeightBean.ResultBean result) {
		if (diary != null) {
			// reqResult "0" means success. A null detail only closes the progress dialog;
			// otherwise message 3 redraws the screen with the new diary, which is also saved to
			// RecordDao.
			if (result.reqResult.equals("0")) {
				diary = result.detail;
				if (diary == null) {
					view.closeProgressDialog();
				} else {
					handler.sendEmptyMessage(3);
					RecordDao.getInstance().saveRecord(diary);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onError(String msg) {
		// Every error from the upload task is reported the same way, as message 5.
		handler.sendEmptyMessage(5);
	}

	/**
	 * 准备日记数据,上传图片和日记同时上传
	 */
	private void prepareDiary() {
		ensureDiary();
		// 保存键盘区域内容
		if (StringUtils.isBlank(diary.diaryDate)) {
			diary.comm = view.getInputText();
			diary.feel = view.getInputText();
			diary.classId = classId <= 0 ? App.getInstance().getClassId() : classId;
			diary.serviceUserId = userId;
			diary.userId = App.getUserId();
			diary.crateDate = DateUtils.getCurrentDateTime();
			diary.diaryDate = DateUtils.getCurrentDateTime();
		}
		if (StringUtils.isBlank(diary.diaryType)) {
			diary.diaryType = diaryType;
		}
	}


	/**
	 * Lighter seeding than loadIntentData: it sets no bodyFat, muscle, waist or orderNum. Without
	 * a scale record, weightLoss is always the initial weight minus the current weight, e.g. 70 −
	 * 66 = 4.
	 */
	private void ensureDiary() {
		if (diary == null) {
			diary = new LosingWeightBean.LosingWeightDiaryBean();
			if (HealthScaleReport.getInstance(context).getCurrentRecord() != null) {
				diary.weightLoss = HealthScaleReport.getInstance(context).getCurrentRecord().nowReduceWeight;
				diary.bmi = HealthScaleReport.getInstance(context).getCurrentRecord().bmi;
				diary.weight = HealthScaleReport.getInstance(context).getCurrentRecord().weight;
			} else {
				diary.weightLoss = App.getInstance().getInitialWeight() - App.getInstance().getWeightNow();
				diary.weight = App.getInstance().getWeightNow();
			}
		}
	}

	/**
	 * 保存数据到服务端
	 */
	public void uploadDiary() {
		imageFile = new File(diaryImagePath);

		if (!imageFile.exists()) {
			view.showToast("请添加照片");
			return;
		}

		String feel = view.getInputText();
		// String.length counts UTF-16 code units, so the 120 limit applies to chars, not to
		// displayed characters.
		if (feel.length() > 120) {
			view.showToast("日记感受最多120个文字");
			return;
		}

		prepareDiary();
		view.showProgressDialog();

		// The file is already known to exist here, so suffix is "diaryImg" unless the file is
		// empty, in which case null is passed.
		String suffix = imageFile.exists() && imageFile.length() > 0
				? "diaryImg" : null;

		FileUploader.getInstance().setListener(
				new FileUploader.UploadListener() {
					@Override
					public void setTotal(int total) {
					}
					@Override
					public void onResult(int resultCode, String src) {
						// Unlike onDiaryAdded, this path always overwrites picUrl, even with a
						// blank value, and does not upload health data.
						LosingWeightBean.DiaryAddResultBean rs = JsonUtils.parseJson(src,
								LosingWeightBean.DiaryAddResultBean.class);
						if (rs != null
								&& BaseResponseBean.ResultCode.SUCCESS
								.equals(rs.resultCode)) { // 成功
							ContentValues values = new ContentValues();
							values.put("uploadStatus", 1);
							values.put("diaryId", rs.diaryId);
							values.put("id", rs.diaryId);
							LosingWeightDiaryDetailsPresenter.this.diary.diaryId = rs.diaryId;
							LosingWeightDiaryDetailsPresenter.this.diary.picUrl = rs.picUrl;
							RecordDao.getInstance().save(
									LosingWeightDiaryDetailsPresenter.this.diary);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
					@Override
					public void onProgress(int len) {
					}
				});
		FileUploader.getInstance().uploadAsync(imageFile, suffix,
				AppConstants.ApiUrls.diaryUrl, diary);
	}

	/**
	 * 把日记进行上传
	 */
	public void saveBodyMeasurements(String chest, String waist, String hipline, String thigh, String shank, String upperArm) {
		// For each photo, a local file means it is sent. A missing file with an existing server
		// URL passes null so the server keeps the old picture. Missing both stops the save with a
		// toast.
		boolean hasPhoto = true;
		boolean hasPhoto2 = true;
		File photoFile = new File(frontPicPath);
		if (!photoFile.exists()) {
			if (StringUtils.isBlank(diary.picUrl)) {
				view.showToast("请添加照片");
				return;
			}
			hasPhoto = false;
		}
		File photo2File = new File(sidePicPath);
		if (!photo2File.exists()) {
			if (StringUtils.isBlank(diary.picUrl2)) {
				view.showToast("请添加侧面照片");
				return;
			}
			hasPhoto2 = false;
		}
		// Runs after both photo checks, so a save refused for a missing photo leaves the diary
		// unprepared.
		prepareDiary();
		view.showProgressDialog();
		// Measurements are parsed from the raw input strings, while healthItems below stores those
		// same strings unparsed.
		diary.waist = JsonUtils.parseFloatValue(waist);//腰围
		diary.chest = JsonUtils.parseFloatValue(chest);//胸围
		diary.hipline = JsonUtils.parseFloatValue(hipline);//臀围
		diary.upperArm = JsonUtils.parseFloatValue(upperArm);//二头肌
		diary.thigh = JsonUtils.parseFloatValue(thigh);//大腿围
		diary.shank = JsonUtils.parseFloatValue(shank);//小腿围
		// The result arrives through onDiaryAdded, and that callback is what sends healthItems.
		model.submitDiary(diary, hasPhoto ? frontPicPath : null, hasPhoto2 ? sidePicPath : null);
		healthItems.add(new HealthBean.HealthItem("17", context.getString(R.string.chest_circumference),chest));
		healthItems.add(new HealthBean.HealthItem("18", context.getString(R.string.waistline),waist));
		healthItems.add(new HealthBean.HealthItem("19", context.getString(R.string.hipline),hipline));
		healthItems.add(new HealthBean.HealthItem("20", context.getString(R.string.biceps_circumference),upperArm));
		healthItems.add(new HealthBean.HealthItem("21", context.getString(R.string.thigh_circumference),thigh));
		healthItems.add(new HealthBean.HealthItem("22", context.getString(R.string.calf_circumference),shank));
	}

	private void uploadHealthData() {
		// Health data is sent only when waist is positive. The callbacks are empty, so the outcome
		// of the health request is ignored.
		if (diary.waist > 0){
			HealthBean.HealthListReqData healthListReqData = new HealthBean.HealthListReqData();
			healthListReqData.userId = App.getInstance().getUserInfo().userId;

			HealthModel model = new HealthModel(new HealthModel.HealthCallback() {
				@Override
				public void onResultCode(String resultCode) {

				}

				@Override
				public void onDeleted() {

				}

				@Override
				public void onError2(String msg) {

				}
			});

			// The date is the first ten characters of diaryDate. Without useParams the request is
			// an add with healthinfos, and the date is omitted when diaryDate is blank.
			if (useParams && StringUtils.isNotBlank(diary.diaryDate)) {
				healthListReqData.date = diary.diaryDate.substring(0, 10);
				healthListReqData.params = healthItems;
				model.updateHealth(healthListReqData);// 存在就更新
				return;
			}
			if (StringUtils.isNotBlank(diary.diaryDate)) {
				healthListReqData.date = diary.diaryDate.substring(0, 10);
			}
			healthListReqData.healthinfos = healthItems;
			model.addHealth(healthListReqData);
		}
	}

	/**
	 * 日记上传完成后反馈
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 4 come from saving, 2 and 3 from loading, 5 from any task error, and 6
			// and 7 from deleting. Each case closes the progress dialog first.
			switch (msg.what) {
				case 1: // 保存成功
					view.closeProgressDialog();
					view.showToast(R.string.save_success);
					// A "list" extra sends the diary back to the caller with result 0; otherwise
					// the diary list screen is opened. Either way this screen finishes.
					boolean isFromList = view.getIntent().getBooleanExtra("list",
							false);
					if (isFromList) {
						Intent intent = new Intent();
						intent.putExtra("diary", diary);
						view.setResult(0, intent);
						view.finish();
					} else {
						view.startActivity(new Intent(context,
								LosingweightDiaryActivity.class));
						view.finish();
					}
					break;
				case 2: // 获取失败
					view.closeProgressDialog();
					view.showToast(R.string.error_other);
					break;
				case 3: // 获取成功
					view.closeProgressDialog();
					view.initHeader();
					view.showDiary(diary);

					break;
				case 4: // 保存失败
					view.closeProgressDialog();
					view.showToast("上传失败，请检查感受是否含特殊字符");
					boolean isFromList1 = view.getIntent().getBooleanExtra("list",
							false);
					// On failure a list caller still gets result 0, but with no diary extra.
					if (isFromList1) {
						Intent intent = new Intent();
						view.setResult(0, intent);
						view.finish();
					} else {
						view.startActivity(new Intent(context,
								LosingweightDiaryActivity.class));
						view.finish();
					}
					break;
				case 5: // 网络错误
					view.closeProgressDialog();
					view.showToast(R.string.error_network);
					break;
				case 6:
					view.closeProgressDialog();
					view.showToast("已删除");
					// Result code 100 tells the caller the diary was deleted.
					view.setResult(100);
					view.finish();
					break;
				case 7:
					view.closeProgressDialog();
					view.showToast("删除失败");
					break;

			}
		}
	};

	/**
	 * Must be set before the photo result arrives: 0 routes the photo to the front file and any
	 * other value to the side file.
	 */
	public void setPhotoSide(int photoSide) {
		this.photoSide = photoSide;
	}

	/**
	 * Returns whatever diary is current at call time, which onDiaryResult may have replaced.
	 */
	public LosingWeightBean.LosingWeightDiaryBean getDiary() {
		return diary;
	}
}
