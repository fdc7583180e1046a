/*
 * Runs a camera screen that shows a live preview, takes a photo or imports one from the gallery,
 * lays a chosen watermark, a logo and an optional workout result panel over it, and shares the
 * composed image. The surface callbacks control the camera's lifetime: surfaceCreated opens the
 * camera for cameraFacing, surfaceChanged sets its parameters and starts the preview, and
 * surfaceDestroyed releases it. A shot runs from triggerCapture through autoFocusCallback and
 * takePicture to jpegPictureCallback, then processPhoto, then showCapturedImage. A gallery pick
 * goes through PhotoSelectorActivity and the system crop screen, which writes to picturePath, and
 * request code 5 then displays that file. Confirm captures the container on a worker thread and
 * reports through handler, whose codes are 0 for share, 1 for failure and 2 for no storage.
 */
package com.zenrelio.dllw.activities.commons;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.AppDirs;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.ImageCompressor;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.ScreenUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.widgets.DLTextView;
import com.zenrelio.dllw.widgets.TouchImageView;
import com.zenrelio.imagepicker.activities.PhotoSelectorActivity;
import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import picker.RequestCodes;
import picker.IntentUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 照相摄像
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback {

	/**
	 * Tag used for this activity's debug and error log lines.
	 */
	private static final String TAG = "CameraActivity";

	/**
	 * Single-row strip of watermark choices; initView sets its column count to the item count and
	 * its width to 60dp per item.
	 */
	private GridView watermarkGrid;
	// 水印位置
	private int watermarkX = 10000, watermarkY = 10000;

	private SurfaceView surfaceView;
	/**
	 * Obtained in setupListeners; restartCamera binds the preview to it, while surfaceCreated uses
	 * the holder passed to it.
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * The one open camera; each release path sets it back to null so a later open starts clean.
	 */
	private Camera camera;

	// 摄像头类型，后置为0（默认，rear），前置为1（front）
	private int cameraFacing = 0;

	private ImageView choosePictureView;
	private ImageView cameraSwitchView;
	private ImageView flashView;
	private TouchImageView watermarkView;
	private ImageView logoView;
	private ImageView takePictureView;
	private Button cancelButton;
	private TextView confirmText;
	private ImageView savedPicView;
	/**
	 * Current still image: set by processPhoto, replaced by the composed bitmap in
	 * saveCapturedPhoto, and recycled on cancel, on Back and in onDestroy.
	 */
	private Bitmap capturedBitmap;
	private ImageView routeImageView;
	private DLTextView distanceText;
	private DLTextView timeText;
	private DLTextView caloriesText;
	private TextView cityNameText;
	private View sportResultView;
	/**
	 * Top of the visible display frame, read in onCreate from rect.
	 */
	private int statusBarTop;
	private RelativeLayout cameraContainer;
	/**
	 * Read from the "roadFlag" extra before super.onCreate, so it is already set for any view
	 * setup that runs from there; it decides whether the result panel is built, filled and drawn.
	 */
	private boolean showRoute;
	private Button leftButton;
	private TextView watermarkText1, watermarkText2;
	private View contentView;
	private View bottomView;

	/**
	 * Fixed file reused as the crop output and as the source for showCapturedImage(1); the
	 * choose-picture click deletes it before each new pick.
	 */
	private static final String picturePath = AppDirs.getInstance().getDirPath() + "/Image/Camera" + File.separator + "pics.png";
	/**
	 * TouchImageView state saved by handler before sharing or failing and restored in onResume.
	 */
	private Parcelable savedState;
	private File choosePictureFile;

	/**
	 * 保存的图片全路径
	 */
	private String savedPicPath = null;

	/**
	 * 声明是否开启闪光灯的标志
	 */
	private boolean flashOn = false;

	// 遮蔽的缓存bitmap
	private Bitmap cachedBitmap = null;

	// 反转的bitmap
	private Bitmap spareBitmap = null;

	/**
	 * 状态栏高度
	 */
	private Rect rect = new Rect();

	/**
	 * Created lazily by showCameraProgressDialog and reused; each handler message dismisses it
	 * first.
	 */
	private Dialog cameraProgressDialog;

	// handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					// Code 0 means a file was produced; setFlag(0) undoes the setFlag(-1) applied
					// before capture, and sharing happens only if a path exists.
					if (savedPicPath != null) {
						// 保存水印状态
						savedState = watermarkView.onSaveInstanceState();
						watermarkView.setFlag(0);
						ShareHelper.getInstance().shareImage(CameraActivity.this, savedPicPath);
					}
					break;
				case 1:
					// Code 1 is sent when ScreenCapture returns null; the watermark state is saved
					// and confirm is enabled again so the user can retry.
					savedState = watermarkView.onSaveInstanceState();
					watermarkView.setFlag(0);
					confirmText.setEnabled(true);
					showToast("生成照片失败");
					break;
				case 2:
					// Code 2 comes from saveBitmap when AppDirs reports no SD card.
					confirmText.setEnabled(true);
					showToast("找不到SD卡，无法生成照片");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Holds the cell's ImageView in the view tag so recycled grid cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Adapts a list of drawable or colour resource ids to grid cells; the cell at selectedIndex
	 * gets the highlighted background.
	 */
	class WatermarkAdapter extends BaseAdapter {
		private List<Integer> watermarks = new ArrayList<Integer>();
		private int selectedIndex = 0;
		private Context context;

		public WatermarkAdapter(Context context) {
			this.context = context;
		}

		public List<Integer> getWatermarks() {
			return watermarks;
		}

		/**
		 * Replaces the list reference without notifying; callers call notifyDataSetChanged
		 * themselves.
		 */
		public void setWatermarks(List<Integer> watermarks) {
			this.watermarks = watermarks;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return watermarks.size();
		}

		@Override
		public Object getItem(int arg0) {
			return watermarks.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new cell is inflated only when the grid offers no recycled view; otherwise the
			// holder is taken from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.camera_shuiyin_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_shuiyin_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageResource(watermarks.get(position));

			// Every bound cell resets its background, so a recycled cell never keeps an old
			// highlight.
			if (position == selectedIndex) {
				holder.imageView.setBackgroundResource(R.drawable.camara_chosse);
			} else {
				holder.imageView.setBackgroundResource(R.drawable.camera_shuiyin_bg);
			}

			return convertView;
		}
	}

	private WatermarkAdapter watermarkAdapter;

	/**
	 * Tag 1 returns the full set with a transparent entry first, and tag 2 returns only the
	 * transparent entry; any other tag leaves array null, so array.length would throw.
	 */
	private List<Integer> createWatermarkList(int tag) {
		List<Integer> list = new ArrayList<Integer>();
		int[] array = null;
		int i = 0;
		if (tag == 1) {
			array = new int[]{R.color.transparent, R.drawable.camera_a1, R.drawable.camera_a2, R.drawable.camera_a3, R.drawable.camera_a4,
					R.drawable.camera_a7, R.drawable.camera_s4,
					R.drawable.camera_s5, R.drawable.camera_s6, R.drawable.camera_s7, R.drawable.camera_s8,
					R.drawable.camera_s9, R.drawable.camera_s10, R.drawable.camera_s11, R.drawable.camera_s12};
		} else if (tag == 2) {
			array = new int[]{R.color.transparent};
		}
		int length = array.length;
		// Copies the chosen ids in order; for tag 1 this yields 15 entries.
		for (; i <= length - 1; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * 旋转并缩放bitmap
	 *
	 * @param bitmap
	 * @param x
	 * @param y
	 * @return
	 */
	public Bitmap rotateAndScaleBitmap(Bitmap bitmap, float x, float y) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// 设置旋转角度
		matrix.setRotate(90);
		// 设置缩放比例
		matrix.postScale(x, y);
		// 产生新的Bitmap对象
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				false);
		bitmap.recycle();
		return resizeBmp;
	}

	/**
	 * 获取预览尺寸
	 *
	 * @return
	 */
	public static Camera.Size findOptimalPreviewSize(List<Camera.Size> sizes,
													 int width, int height) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) width / height;
		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = height;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 获取图片尺寸
	 *
	 * @return
	 */
	public static Camera.Size findOptimalPictureSize(List<Camera.Size> sizes,
													 int width, int height) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) width / height;
		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = height;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 重置相机
	 */
	public void restartCamera() {
		try {
			Camera.CameraInfo ci = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();//设备有多少个摄像头
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, ci);//取得摄像头属性
				if (ci.facing == cameraFacing) {
					if (camera != null) {
						camera.stopPreview();//停止预览
						camera.release();//释放资源
						camera = null;
					}
					camera = Camera.open(i); // 打开相机

					if (camera.getParameters().getSupportedFocusModes()
							.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
						Camera.Parameters parameters = camera.getParameters();
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					}

					// The orientation is worked out from findCameraId, which selects by the same
					// cameraFacing.
					int rotation = getDisplayRotation();//手机方向
					int degree = calculateDisplayOrientation(rotation, findCameraId());//相机方向
					camera.setDisplayOrientation(degree);
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the last index whose facing matches cameraFacing; if none matches but cameras exist
	 * it returns 0, and with no cameras it returns -1. Example: back camera at 0 and front at 1
	 * with cameraFacing 1 gives 1.
	 */
	private int findCameraId() {
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();				// 查找当前朝向的摄像头
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				cameraId = i;
			}
		}

		// 没有对应朝向的摄像头时返回第一个相机为默认
		if (-1 == cameraId && numberOfCameras > 0) {
			return 0;
		}

		return cameraId;
	}

	/**
	 * 创建jpeg图片回调数据对象
	 */
	private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
		// Back-camera JPEGs are rotated 90 degrees and front-camera ones -90 into portrait;
		// takePicture stops the preview, so configureCameraParameters runs afterwards to restart
		// it.
		public void onPictureTaken(byte[] data, Camera camera) {
			if (data != null && data.length != 0) {
				// 处理图片
				if (cameraFacing == 0) { // 后置
					processPhoto(data, false, 90);
				} else if (cameraFacing == 1) { // 前置
					processPhoto(data, false, -90);
				}

				// 重新开启预览
				configureCameraParameters();
			} else {
				// Empty data means no image came back, so the shutter is enabled again for another
				// try.
				takePictureView.setEnabled(true);
				return;
			}
		}
	};

	/**
	 * 创建raw图片回调数据对象
	 */
	private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	/**
	 * Takes the picture whether or not focusing succeeded, and sets the flash mode just before
	 * shooting so the current toggle applies. Errors are logged, and the shutter is enabled again
	 * in that case.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
			AppLog.logDebug(TAG, "onAutoFocus------paramBoolean=--" + paramBoolean);
			// The camera may have been released by surfaceDestroyed before autofocus reports back,
			// so nothing is taken then.
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				// 调用相机
				if (flashOn) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				try {
					camera.setParameters(parameters);
					// 拍照
					camera.takePicture(shutterCallback, rawPictureCallback,
							jpegPictureCallback);
				} catch (Exception e) {
					AppLog.logError("camera", e.getMessage());
					takePictureView.setEnabled(true);
				}
			}
		}
	};

	/**
	 * Sets JPEG at quality 80, auto focus when supported, and a picture size picked from rect,
	 * then starts the preview. A rejected setParameters is only logged and the preview still
	 * starts; a failure earlier in the method, such as a null size, skips starting it.
	 */
	private void configureCameraParameters() {
		if (camera != null) {
			try {
				Camera.Parameters param = camera.getParameters();

				param.setPictureFormat(PixelFormat.JPEG);
				param.setJpegQuality(80);

				Camera.Size pictureSize;
				pictureSize = findOptimalPictureSize(
						param.getSupportedPictureSizes(), rect.height(),
						rect.width());
				if (param.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_AUTO)) {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				// The preview is given the same dimensions as the picture.
				param.setPictureSize(pictureSize.width, pictureSize.height);
				param.setPreviewSize(pictureSize.width, pictureSize.height);
				try {
					camera.setParameters(param);
				} catch (Exception e) {
					AppLog.logError("camera", e.getMessage());
				}
				// 启动预览
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设置监听
	 */
	private void setupListeners() {
		choosePictureView.setOnClickListener(this);
		cameraSwitchView.setOnClickListener(this);
		flashView.setOnClickListener(this);
		takePictureView.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * 从输入流中读取数据
	 *
	 * @param inSream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStreamBytes(InputStream inSream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return data;
	}

	/**
	 * API 33 and later need READ_MEDIA_IMAGES in place of the two storage permissions, so API 30
	 * yields 3 permissions and API 34 yields 2.
	 */
	private String[] buildRequiredPermissions() {
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CAMERA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
		} else {
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return permissions.toArray(new String[0]);
	}

	/**
	 * 保存图片到本地，返回保存路径
	 *
	 * @param bitmap
	 * @return
	 * @throws Exception
	 */
	private String saveBitmap(Bitmap bitmap) throws Exception {
		String fileName = "";
		if (!AppDirs.getInstance().hasSdCard()) {
			handler.sendEmptyMessage(2);
			return fileName;
		}

		String picSavePath = AppDirs.getInstance().getDirPath() + "/Image/Camera";
		File dir = new File(picSavePath);

		fileName = picSavePath + File.separator + DateUtil.getTimeFileName()
				+ ".png";
		File pictureFile = new File(fileName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Deleting and then creating again leaves an empty file at the name before it is written.
		if (pictureFile.exists()) {
			pictureFile.delete();
		}
		if (!pictureFile.exists()) {
			pictureFile.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(pictureFile);
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos); // 压缩
		fos.flush();
		fos.close();

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		handler.sendEmptyMessage(0);
		return fileName;
	}

	/**
	 * Acts only when line.png exists; the previous route bitmap is recycled before the new decode
	 * replaces it.
	 */
	private void loadRouteImage() {
		File file = new File(AppDirs.getInstance().getDirPath() + "/Image/line.png");
		if (file.exists()) {
			// 清空之前的路线图片
			if (routeBitmap != null && !routeBitmap.isRecycled()) {
				routeBitmap.recycle();
				routeBitmap = null;
			}
			routeBitmap = BitmapFactory.decodeFile(AppDirs.getInstance().getDirPath() + "/Image/line.png");
			routeImageView.setImageBitmap(routeBitmap);
		}
	}

	public void dismissProgressDialog() {
		if (cameraProgressDialog != null && cameraProgressDialog.isShowing())
			cameraProgressDialog.dismiss();
	}

	/**
	 * 照相后的处理
	 *
	 * @param data
	 */
	public void processPhoto(byte[] data, boolean chose, int degree) {

		// 相片的原始尺寸
		int picWidth = 0;
		int picHeight = 0;
		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			if (chose) {
				if (data == null) {
					showToast("选择照片失败，请重新选择");
					takePictureView.setEnabled(true);
					return;
				}
			} else {
				if (data == null) {
					showToast("拍照失败，请重新拍照");
					takePictureView.setEnabled(true);
					return;
				}
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);

			// 只解析图片边沿，获取宽高
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			picWidth = options.outWidth;
			picHeight = options.outHeight;

			AppLog.logDebug(TAG, "picHeight-----------=" + picHeight);
			AppLog.logDebug(TAG, "picWidth-----------=" + picWidth);
			inputStream.close();
		} catch (Exception e) {
			showToast("拍照失败，请重新拍照");
			e.printStackTrace();
			takePictureView.setEnabled(true);
			return;
		}

		// 缩放的目标尺寸（ImageView-->图片显示区域的尺寸）
		int targetW = cameraContainer.getWidth();
		int targetH = cameraContainer.getHeight();

		// 真正要缩放的倍数
		sampleSize = 1;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		if (picWidth > picHeight) {
			if (picWidth > targetW)
				sampleSize = picWidth / targetW; // 水平充满，裁剪垂直方向
		} else {
			if (picHeight > targetH)
				sampleSize = picHeight / targetH; // 垂直方向充满，裁剪水平方向
		}
		// For images under 1,000,000 pixels, such as 1280x720 (921,600), the ratio-based value
		// stays; with a 720-wide container that gives 1280/720 = 1.
		int pixels = picWidth * picHeight;
		if (pixels >= 12000000) {
			sampleSize = 16;
		} else if (pixels >= 9000000) {
			sampleSize = 14;
		} else if (pixels >= 6000000) {
			sampleSize = 12;
		} else if (pixels >= 5000_000) {
			sampleSize = 8;
		} else if (pixels >= 4000000) {
			sampleSize = 6;
		} else if (pixels >= 2000000) {
			sampleSize = 4;
		} else if (pixels >= 1000000) {
			sampleSize = 2;
		}
		options.inSampleSize = sampleSize;

		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			Bitmap pic = BitmapFactory.decodeStream(inputStream, null, options); // 缩放后的bitmap
			inputStream.close();
			int w = pic.getWidth();
			int h = pic.getHeight();
			AppLog.logDebug("w,h", picWidth + "," + picHeight + ",," + w + "," + h + ",," + targetW + "," + targetH);

			// The rotated copy becomes capturedBitmap and the decoded source is recycled right
			// away to free memory.
			if (degree != 0) {
				// 旋转
				// 设置旋转角度
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				capturedBitmap = Bitmap.createBitmap(pic, 0, 0, w, h, matrix, true);
				AppLog.logDebug("w,h", capturedBitmap.getWidth() + "," + capturedBitmap.getHeight());
				if (pic != null && !pic.isRecycled()) {
					pic.recycle();
				}
			} else {
				// With an identity matrix createBitmap can return the source itself, so pic is
				// recycled only when it is a different object.
				capturedBitmap = Bitmap.createBitmap(pic, 0, 0, w, h, new Matrix(), true);
				if (pic != null && pic != capturedBitmap && !pic.isRecycled()) {
					pic.recycle();
				}
			}
			showCapturedImage(0);
		} catch (IOException e) {
			showToast("拍照失败，请重新拍照");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			showToast("内存不足，暂不支持拍照！");
			takePictureView.setEnabled(true);
		} catch (Exception e) {
			showToast("拍照失败，请重新拍照");
			takePictureView.setEnabled(true);
		}
	}

	/**
	 * Recycles origin after scaling; for example, 200x100 with scaleX 0.5 and scaleY 2 gives
	 * 100x200.
	 */
	private Bitmap scaleBitmap(Bitmap origin, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
				origin.getHeight(), matrix, true);
		if (!origin.isRecycled()) {
			origin.recycle();
		}

		return newBM;
	}

	/**
	 * Source 1 shows the cropped file at picturePath, and any other value shows capturedBitmap;
	 * then the preview overlay and confirm/cancel controls are shown.
	 */
	private void showCapturedImage(int imgSrc) {
		if (imgSrc == 1) {
			// The URI points to the same file every time, and ImageView skips reloading an equal
			// URI, so clearing it first forces the new crop to load.
			savedPicView.setImageURI(null);
			savedPicView.setImageURI(FileProvider.getUriForFile(this,
					"com.zenrelio.dllw.provider", new File(picturePath)));
		} else {
			savedPicView.setImageBitmap(capturedBitmap);
		}

		savedPicView.setVisibility(View.VISIBLE);
		confirmText.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		confirmText.setEnabled(true);
	}

	/**
	 * Bakes the watermark, logo and panel into capturedBitmap, shows it, and hides the live
	 * overlays because they are now part of the image. It writes JPEG at quality 80 to the file
	 * from createImageFile and stores its path in savedPicPath; IO errors are only printed, and
	 * savedPicPath then keeps its earlier value.
	 */
	public void saveCapturedPhoto(boolean chose) {
		// 图片加水印
		capturedBitmap = addWatermark(capturedBitmap);

		// 显示
		savedPicView.setImageBitmap(capturedBitmap);

		// 隐藏路线和标志
		if (showRoute) {
			sportResultView.setVisibility(View.INVISIBLE);
		}
		logoView.setVisibility(View.INVISIBLE);

		OutputStream outputStream = null;
		try {
			File file = createImageFile();
			outputStream = new FileOutputStream(file);
			capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					outputStream);
			outputStream.flush();
			outputStream.close();
			savedPicPath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建图片文件
	 *
	 * @return
	 */
	private File createImageFile() {
		File file = null;
		String picSavePath = AppDirs.getInstance().getDirPath() + "/Image/Camera";
		try {
			File dir = new File(picSavePath);
			String savePath = picSavePath + File.separator + DateUtil.getTimeFileName() + ".png";
			file = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Builds the non-cancellable-by-touch dialog once and shows the same instance on later calls.
	 */
	public void showCameraProgressDialog() {
		if (cameraProgressDialog == null) {
			cameraProgressDialog = new Dialog(this, R.style.dialog);
			cameraProgressDialog.setCanceledOnTouchOutside(false);
			View v = getLayoutInflater().inflate(
					R.layout.message_camera_dialog, null);
			cameraProgressDialog.setContentView(v);
		}
		if (cameraProgressDialog != null) {
			cameraProgressDialog.show();
		}
	}

	/**
	 * 图片加水印
	 *
	 * @param bitmap 图片
	 * @return
	 */
	public Bitmap addWatermark(Bitmap bitmap) {
		Bitmap bitmapWatermark = getImageBitmap(this.watermarkView);
		Bitmap bmpLogo = getViewBitmap(logoView);

		Bitmap bmpPath = null;

		if (showRoute) {
			bmpPath = getViewBitmap(sportResultView);
		}

		if (bmpPath == null || bitmapWatermark == null || bmpLogo == null) {
		} else {
			if (bitmap == null) {
				return null;
			}
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		AppLog.logDebug(TAG, "w----------" + w);
		AppLog.logDebug(TAG, "h----------" + h);

		// 创建一个新的和src宽度一样、高度为预览区域高度的位图
		Bitmap newb = Bitmap.createBitmap(w, cameraContainer.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newb);
		// 在 0，0坐标开始画入src
		cv.drawBitmap(bitmap, 0, 0, null);

		// 加入路线图
		if (showRoute) {
			float bitmapWidth = 0;
			float bitmapHeight = 0;
			if (bmpPath != null) {
				bitmapWidth = bmpPath.getWidth();
				bitmapHeight = bmpPath.getHeight();

				AppLog.logDebug(TAG, "ww1----------" + bitmapWidth);
				AppLog.logDebug(TAG, "wH1----------" + bitmapHeight);

				cv.drawBitmap(
						bmpPath,
						ScreenUtils.dip2px(this, 15),
						cameraContainer.getHeight() - bitmapHeight
								- ScreenUtils.dip2px(this, 5),
						null);
			}
		}

		// 加入图标
		if (bmpLogo != null) {
			float bitmapWidth = 0;
			float bitmapHeight = 0;
			bitmapWidth = bmpLogo.getWidth();
			bitmapHeight = bmpLogo.getHeight();

			AppLog.logDebug(TAG, "ww1----------" + bitmapWidth);
			AppLog.logDebug(TAG, "wH1----------" + bitmapHeight);

			cv.drawBitmap(
					bmpLogo,
					getScreenMetrics().widthPixels
							- bitmapWidth - ScreenUtils.dip2px(this, 10),
					ScreenUtils.dip2px(this, 10), null);
		}

		// 加入水印
		if (bitmapWatermark != null) {
			float bitmapWidth = 0;
			float bitmapHeight = 0;
			bitmapWidth = bitmapWatermark.getWidth();
			bitmapHeight = bitmapWatermark.getHeight();

			AppLog.logDebug(TAG, "ww2----------" + bitmapWidth);
			AppLog.logDebug(TAG, "wH2----------" + bitmapHeight);

			// Centred placement: with w=1080, a container height of 1500 and a 300x200 watermark,
			// it lands at (390, 650).
			if (watermarkX == 10000 && watermarkY == 10000) {
				cv.drawBitmap(bitmapWatermark, (w - bitmapWidth) / 2, (cameraContainer.getHeight() - bitmapHeight) / 2, null);
			} else {
				cv.drawBitmap(bitmapWatermark, watermarkX, watermarkY, null);
			}
		}

		cv.save();
		cv.restore();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		if (bmpPath != null) {
			bmpPath.isRecycled();
		}
		if (bitmapWatermark != null) {
			bitmapWatermark.isRecycled();
		}
		return newb;
	}

	/**
	 * 用于跳转到图片选择界面
	 */
	private void launchPhotoSelector() {
		Intent pickPhoto = new Intent(this, PhotoSelectorActivity.class);
		pickPhoto.putExtra("key_max", 1);
		pickPhoto.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(pickPhoto, RequestCodes.REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * Code 5 is the crop result: the live controls are hidden, the shutter is disabled and
	 * picturePath is shown. Codes 103 and REQUEST_CODE_SELECT_PHOTO both send the chosen image on
	 * to cropImage. Code 2 resets to the live preview whether it succeeded or not. Other cancelled
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				confirmText.setVisibility(View.GONE);
				takePictureView.setEnabled(true);
				savedPicView.setVisibility(View.INVISIBLE);
				watermarkView
						.setImageResource(R.color.transparent);
			} else if (requestCode == 1) {
			} else if (requestCode == 5) {
				cameraSwitchView.setVisibility(View.INVISIBLE);
				flashView.setVisibility(View.INVISIBLE);
				takePictureView.setEnabled(false);
				showCapturedImage(1);
			} else if (requestCode == 103) {
				if (intent == null) {
					showToast(getString(R.string.pic_select_failed));
				} else {
					Uri uri = intent.getData();
					if (uri != null) {
						cropImage(uri);
					}
				}
			}else if(requestCode == RequestCodes.REQUEST_CODE_SELECT_PHOTO){
				if (intent!=null&&intent.getExtras() != null) {
					String path = IntentUtil.getPhotoPath(intent);
					if(StringUtils.isNotBlank(path)){
						try {
							// The selector returns a file path, which is wrapped in a FileProvider
							// URI so the crop app can be granted access; a path outside the
							// provider's roots throws and shows the failure message.
							cropImage(FileProvider.getUriForFile(this,
									"com.zenrelio.dllw.provider", new File(path)));
						} catch (Exception e) {
							showToast(getString(R.string.pic_select_failed));
						}
					}
				}
			} else {
				showToast("请重新选择图片");
			}
		} else {
			if (requestCode == 2) {
				confirmText.setVisibility(View.GONE);
				takePictureView.setEnabled(true);
				savedPicView.setVisibility(View.INVISIBLE);
				choosePictureView.setEnabled(true);
			}
		}
	}

	/**
	 * Android自带裁剪
	 *
	 * @param uri 图片路径
	 */
	public void cropImage(Uri uri) {
		final Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");

		Uri outputUri = FileProvider.getUriForFile(this,
				"com.zenrelio.dllw.provider", new File(picturePath));
		// Both the source and the output URI are granted to the receiving apps, since the crop app
		// reads one and writes the other.
		Uri[] uris = new Uri[]{uri, outputUri};

		cropIntent.putExtra("output", outputUri);
		cropIntent.putExtra("crop", "true");
		/**
		 * aspectX 是一个非负的int类型.用于表明裁剪的比例,典型的值为 1:1. aspectY 是一个非负的int
		 * 类型.用于表明裁剪的比例,典型的值为 1:1.
		 * */
		cropIntent.putExtra("aspectX", cameraContainer.getWidth());
		cropIntent.putExtra("aspectY",
				cameraContainer.getHeight() + cameraContainer.getTop());
		cropIntent.putExtra("outputX", cameraContainer.getWidth());// 输出的图片的宽度
		cropIntent.putExtra("outputY",
				cameraContainer.getHeight() + cameraContainer.getTop());
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			ImageCompressor.grantUriPermissionsToApps(this, cropIntent,
					uris);

			startActivityForResult(cropIntent, 5);
		} catch (Exception e) {
			showToast("系统未找到裁剪图片处理");
		}
	}

	/**
	 * 获取图片的位图(Bitmap)
	 *
	 * @param view 原始布局
	 * @return 新的bitmap
	 */
	public Bitmap getImageBitmap(ImageView view) {
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		return drawable.getBitmap();
	}

	/**
	 * 获取视图的位图(Bitmap)
	 *
	 * @param view 原始布局
	 * @return 新的bitmap
	 */
	public Bitmap getViewBitmap(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int measuredWidth = view.getMeasuredWidth();
		int measuredHeight = view.getMeasuredHeight();
		int leftLocation = view.getLeft();
		int topLocation = view.getTop();
		AppLog.logDebug(TAG, "width----------" + measuredWidth);
		AppLog.logDebug(TAG, "height----------" + measuredHeight);
		
		view.layout(leftLocation, topLocation, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	protected DisplayMetrics getScreenMetrics() {
		return this.getResources().getDisplayMetrics();
	}

	/**
	 * 获取手机的旋转角度
	 *
	 * @return
	 */
	private int getDisplayRotation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				AppLog.logWithLevel("getDispalyRotation", "0");
				return 0;
			case Surface.ROTATION_90:
				AppLog.logWithLevel("getDispalyRotation", "90");
				return 90;
			case Surface.ROTATION_180:
				AppLog.logWithLevel("getDispalyRotation", "180");
				return 180;
			case Surface.ROTATION_270:
				AppLog.logWithLevel("getDispalyRotation", "270");
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 计算方向
	 *
	 * @param rotation
	 * @param cameraId
	 * @return
	 */
	private int calculateDisplayOrientation(int rotation, int cameraId) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int result = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + rotation) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {
			result = (info.orientation - rotation + 360) % 360;
		}
		return result;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.camera_shuiyin;
	}

	@Override
	protected void setListeners() {
		setupListeners();
	}


	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		if (showRoute) {
			loadRouteImage();
			distanceText.setText(getIntent().getStringExtra("distance") + getString(R.string.gongli));
			timeText.setText(getIntent().getStringExtra("time"));
			caloriesText.setText(getIntent().getStringExtra("calories"));
			// 城市名
			String cityName = AppConfig.getInstance().cityName;
			cityNameText.setText(cityName);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		this.cameraSwitchView = findViewById(R.id.img_camera_change);
		this.flashView = findViewById(R.id.img_camera_light);
		this.takePictureView = findViewById(R.id.img_take_camera);
		this.confirmText = findViewById(R.id.txt_camera_comfirm);
		this.choosePictureView = findViewById(R.id.img_choose_picture);

		this.watermarkView = findViewById(R.id.btn_camera_shuiyin);
		this.savedPicView = findViewById(R.id.img_camera_savedpic);
		this.watermarkText1 = findViewById(R.id.shuiyin1);
		this.watermarkText2 = findViewById(R.id.shuiyin2);
		this.leftButton = findViewById(R.id.btn_header_left);
		this.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.logoView = findViewById(R.id.img_duorui_logo);
		this.cancelButton = findViewById(R.id.btn_quxiao);
		this.surfaceView = findViewById(R.id.sfv_camera);
		cameraContainer = findViewById(R.id.fra_camera);

		contentView = findViewById(R.id.frm_content);
		bottomView = findViewById(R.id.bottomv);

		if (showRoute) {
			sportResultView = LayoutInflater.from(this).inflate(R.layout.camera_sport_result, null);
			// The panel fills the container width, is 80dp tall and is pinned to the container's
			// bottom edge.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenUtils.dip2px(this, 80));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			routeImageView = sportResultView.findViewById(R.id.img_xianlu);
			distanceText = sportResultView.findViewById(R.id.text_distance);
			caloriesText = sportResultView.findViewById(R.id.text_calories);
			cityNameText = sportResultView.findViewById(R.id.city_name);
			timeText = sportResultView.findViewById(R.id.text_time);

			sportResultView.setLayoutParams(lp);

			cameraContainer.addView(sportResultView);
		}

		this.watermarkGrid = findViewById(R.id.grid_shuiyin);
		watermarkAdapter = new WatermarkAdapter(this);
		watermarkAdapter.setWatermarks(createWatermarkList(1));
		watermarkGrid.setAdapter(watermarkAdapter);
		// One column per item keeps the strip to a single row; at density 3, the 15 items of list
		// 1 make it 180*15 = 2700px wide.
		watermarkGrid.setNumColumns(watermarkAdapter.getCount());
		ViewGroup.LayoutParams params = watermarkGrid.getLayoutParams();
		params.width = ScreenUtils.dip2px(this, 60) * watermarkAdapter.getCount();
		watermarkGrid.setLayoutParams(params);
		watermarkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				watermarkView.setVisibility(View.VISIBLE);
				watermarkView.setImageResource(watermarkAdapter
						.getWatermarks().get(position));
				watermarkAdapter.setSelectedIndex(position);
				// Invalidating redraws every cell, so the highlight moves to the tapped position.
				watermarkAdapter.notifyDataSetInvalidated();
			}

		});
		watermarkText1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swapping lists recomputes the column count and width the same way as in
				// initView, then recolours the tabs to mark the active one.
				watermarkAdapter.setWatermarks(createWatermarkList(1));
				watermarkGrid.setNumColumns(watermarkAdapter.getCount());
				ViewGroup.LayoutParams params = watermarkGrid
						.getLayoutParams();
				params.width = ScreenUtils.dip2px(CameraActivity.this, 60)
						* watermarkAdapter.getCount();
				watermarkGrid.setLayoutParams(params);
				watermarkAdapter.notifyDataSetChanged();
				watermarkText1.setTextColor(getResources().getColor(
						R.color.main_color));
				watermarkText2.setTextColor(getResources().getColor(
						R.color.white));
			}
		});
		watermarkText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				watermarkAdapter.setWatermarks(createWatermarkList(2));
				watermarkGrid.setNumColumns(watermarkAdapter.getCount());
				ViewGroup.LayoutParams params = watermarkGrid
						.getLayoutParams();
				params.width = ScreenUtils.dip2px(CameraActivity.this, 60)
						* watermarkAdapter.getCount();
				watermarkGrid.setLayoutParams(params);
				watermarkAdapter.notifyDataSetChanged();
				watermarkText1.setTextColor(getResources().getColor(
						R.color.white));
				watermarkText2.setTextColor(getResources().getColor(
						R.color.main_color));
			}
		});
	}

	@Override
	protected void onViewClick(View view) {

	}

	/**
	 * 路线图片
	 */
	Bitmap routeBitmap = null;

	/**
	 * The display frame and the route flag are read before super.onCreate. If any permission is
	 * missing an explanation dialog appears first: the right button requests the permissions and
	 * the left button only closes the dialog. An analytics event is logged on each creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarTop = rect.top;
		showRoute = getIntent().getBooleanExtra("roadFlag", false);
		super.onCreate(savedInstanceState);

		if (!PermissionUtils.hasPermissions(this, buildRequiredPermissions())) {
			showMessageDialog(getString(R.string.request_permission_tip_camera_pic2), getString(R.string.give_up),
					getString(R.string.hnjc_text_go_on), new DialogClickListener() {

						@Override
						public void doRight() {
							closeMessageDialog();
							requestPerssions(CameraActivity.this.buildRequiredPermissions());
						}

						@Override
						public void doMiddle() {

						}

						@Override
						public void doLeft() {
							closeMessageDialog();
						}
					});
		} else {
			onPermissionGranted();
		}
		// 友盟统计
		MobclickAgent.onEvent(this, "xiangji");
	}

	/**
	 * 对焦并拍照
	 */
	private void triggerCapture() {
		if (camera != null) {
			try {
				takePictureView.setEnabled(false);
				camera.autoFocus(autoFocusCallback);
			} catch (Exception e) {
				try {
					camera = Camera.open(findCameraId());
					takePictureView.setEnabled(false);
					camera.autoFocus(autoFocusCallback);
				} catch (Exception ex) {
					try {
						if (camera != null) {
							camera.setPreviewCallback(null);
							camera.stopPreview();
							camera.release();
							camera = null;
						}
					} catch (Exception ex2) {
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		cachedBitmap = null;
		if (routeBitmap != null && !routeBitmap.isRecycled()) {
			routeBitmap.recycle();
			routeBitmap = null;
		}
		routeBitmap = null;

		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		watermarkGrid = null;
		surfaceView = null;
		surfaceHolder = null;
		camera = null;
		cameraSwitchView = null;
		takePictureView = null;
		confirmText = null;
		choosePictureView = null;
		logoView = null;
		watermarkView = null;
		cancelButton = null;
		savedPicView = null;
		capturedBitmap = null;
		routeImageView = null;
		distanceText = null;
		timeText = null;
		caloriesText = null;
		sportResultView = null;
		cameraContainer = null;
		watermarkAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
				capturedBitmap.recycle();
				capturedBitmap = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPermissionDenied() {
		showMessageDialog(getString(R.string.tip_need_camera_permission), getString(R.string.button_cancel),
				getString(R.string.ok), new DialogClickListener() {

					@Override
					public void doRight() {
						closeMessageDialog();
						PermissionUtils.openAppSettingsFromActivity(CameraActivity.this);
						finish();
					}

					@Override
					public void doMiddle() {

					}

					@Override
					public void doLeft() {
						closeMessageDialog();
						finish();
					}
				});
	}

	@Override
	public void onPermissionGranted() {
		super.onPermissionGranted();
	}

	@Override
	protected void onResume() {
		// 恢复水印状态
		super.onResume();
		watermarkView.onRestoreInstanceState(savedState);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		configureCameraParameters();
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// The camera matching cameraFacing is opened here. On failure, a dialog points the user to
		// the permission settings, and both of its buttons open settings and finish the activity.
		try {
			camera = Camera.open(findCameraId());

		} catch (Exception e) {
			showMessageDialog("您的相机启动失败了，请在系统权限设置里需要相机权限为允许。",
					getString(R.string.button_cancel),
					getString(R.string.setting), new DialogClickListener() {
						@Override
						public void doLeft() {
							closeMessageDialog();
							PermissionUtils
									.openAppSettingsFromActivity(CameraActivity.this);
							finish();
						}

						@Override
						public void doRight() {
							closeMessageDialog();
							PermissionUtils
									.openAppSettingsFromActivity(CameraActivity.this);
							finish();
						}

						@Override
						public void doMiddle() {

						}
					});
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
		// If opening failed, camera is null and this block throws into the empty catch, which
		// leaves the screen without a preview behind the dialog.
		try {
			int rotation = getDisplayRotation();
			int degree = calculateDisplayOrientation(rotation, findCameraId());
			camera.setDisplayOrientation(degree);
			camera.setPreviewDisplay(arg0);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

		try {
			stopPreview();
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			}
		} catch (Exception e) {
		}
		camera = null;
	}

	private void stopPreview() {
		try {
			if (camera != null) {
				camera.stopPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_quxiao:
				if (takePictureView.isEnabled()) {
					finish();
				} else {
					savedPicView.setVisibility(View.INVISIBLE);
					confirmText.setVisibility(View.INVISIBLE);
					cameraSwitchView.setVisibility(View.VISIBLE);
					flashView.setVisibility(View.VISIBLE);
					takePictureView.setEnabled(true);
					// 释放图片
					if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
						capturedBitmap.recycle();
						capturedBitmap = null;
					}
				}
				break;
			case R.id.img_choose_picture:
				choosePictureFile = new File(picturePath);
				if (choosePictureFile.exists()) {
					choosePictureFile.delete();
				}
				// The crop output folder must exist before the crop app writes to picturePath.
				choosePictureFile.getParentFile().mkdirs();
				launchPhotoSelector();
				break;
			case R.id.img_camera_change:
				if (cameraFacing == 1) {
					cameraFacing = 0;
				} else {
					cameraFacing = 1;
				}
				restartCamera();
				break;
			case R.id.img_camera_light:
				if (flashOn) {
					flashView.setImageResource(R.drawable.light_close);
					flashOn = false;
				} else {
					flashView.setImageResource(R.drawable.light_open);
					flashOn = true;
				}
				restartCamera();
				break;
			case R.id.img_take_camera:
				cameraSwitchView.setVisibility(View.INVISIBLE);
				flashView.setVisibility(View.INVISIBLE);
				triggerCapture();
				break;
			case R.id.txt_camera_comfirm:

				showCameraProgressDialog();
				confirmText.setEnabled(false);
				watermarkView.setFlag(-1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ScreenCapture sc = new ScreenCapture(
									CameraActivity.this);
							savedPicPath = sc
									.saveViewSize(contentView, cameraContainer.getWidth(), cameraContainer.getHeight() + cameraContainer.getTop());
							if (savedPicPath == null) {
								takePictureView.setEnabled(true);
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			default:
				break;
		}
	}

}
