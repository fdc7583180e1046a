/*
 * Wraps the old android.hardware.Camera API in a SurfaceView that shows a live preview and can
 * record it to an MP4 file through MediaRecorder. The surface callbacks only release the camera
 * when the surface goes away; the caller opens the camera with openCamera, which finds a camera by
 * facing, attaches the holder and starts a preview. The preview size comes from chooseOptimalSize.
 * startRecording and stopRecording hand the camera between preview and recorder by unlocking and
 * relocking it, and report problems as integer codes rather than exceptions.
 */
package com.zenrelio.dllw.widgets.gymnastics;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	private SurfaceHolder surfaceHolder = null;
	/**
	 * Open camera handle, null while closed; openCamera sets it and releaseCamera clears it.
	 */
	private Camera camera;
	private MediaRecorder recorder;

	/**
	 * True only between a successful recorder.start() and stopRecording; startRecording refuses a
	 * second start with code 100 while it is set.
	 */
	private boolean recording;
	private int previewWidth = 640;
	private int previewHeight = 480;
	/**
	 * When true, chooseOptimalSize rejects sizes taller than previewHeight; when false, any height
	 * of at least 240 is allowed.
	 */
	private boolean heightLimited = false;

	private String outputPath;
	private String recordPath;
	/**
	 * Compared with CameraInfo.facing, where 1 is CAMERA_FACING_FRONT and 0 is CAMERA_FACING_BACK,
	 * so the front camera is the default.
	 */
	private int cameraFacing = 1; // 0, 1

	public CameraPreview(Context context) {
		super(context);
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		// 解决surface创建会闪白的问题
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		// 解决surface创建会闪白的问题
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}


	/**
	 * The camera is not started here; it opens only through openCamera, so after the surface is
	 * destroyed and created again nothing shows until openCamera is called.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Returns false when no camera is open or when applying parameters or starting the preview
	 * throws; the camera is left open in that case, and openCamera passes the false result on.
	 */
	private boolean startPreviewWithParams() {
		if (camera != null) {
			try {
				// 配置CameraParams
				Camera.Parameters params = camera.getParameters();
				List<String> focusModes = params.getSupportedFocusModes();
				// Prefers continuous video focus, falls back to auto focus, and otherwise keeps
				// the device default.
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					// 镜头具有连续对焦能力,自动进行对焦
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				List<Camera.Size> sizes = params.getSupportedPreviewSizes();
				Camera.Size optimalSize = chooseOptimalSize(sizes, previewWidth, previewHeight);
				if (optimalSize != null) {
					params.setPreviewSize(optimalSize.width, optimalSize.height);
				}

				// A rejected parameter set stops here and returns false, so the preview is never
				// started with parameters the device refused.
				try {
					camera.setParameters(params);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera and any recording are released with the surface, because preview display is
		// bound to this holder.
		releaseCamera();
	}

	/**
	 * 找到前置 或者后置摄像头
	 */
	private int getDefaultCameraId() {
		// The loop does not break, so with several cameras of the same facing the highest index
		// wins; -1 means none matched.
		int numberOfCameras = Camera.getNumberOfCameras();
		int defaultId = -1;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == cameraFacing) {
				defaultId = i;
			}
		}
		return defaultId;
	}

	/**
	 * Picks the size whose aspect ratio is nearest width/height, e.g. target 640x480 (1.333)
	 * against 1280x720 (1.778, diff 0.444) and 640x480 (diff 0) gives 640x480; null when sizes is
	 * null or every size is filtered out.
	 */
	public Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int width, int height) {
		double targetRatio = (double) width / height;
		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = heightLimited ? height : Integer.MAX_VALUE;

		for (Camera.Size size : sizes) {
			if (size.height > targetHeight || size.height < 240) { // 跳过过小的尺寸
				continue;
			}
			double ratio = (double) size.width / size.height;
			// Strict less-than keeps the first size in list order when two ratios are equally
			// close.
			if (Math.abs(ratio - targetRatio) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(ratio - targetRatio);
			}
		}

		return optimalSize;

	}

	public void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
		heightLimited = false; //非严格匹配,高度不受限制
	}

	public void setPreviewSizeLimited(int width, int height, boolean heightLimited) {
		previewWidth = width;
		previewHeight = height;
		this.heightLimited = heightLimited; //严格匹配时,高度不超过height
	}

	/**
	 * 打开摄像头
	 */
	@SuppressWarnings("deprecation")
	public boolean openCamera() {
		int defaultId = getDefaultCameraId();
		if (defaultId < 0)
			return false;

		try {
			camera = Camera.open(defaultId);
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			return false;
		}

		try {
			camera.setPreviewDisplay(surfaceHolder);
			// The black background hid the surface while it was created; it is made transparent so
			// the preview shows through.
			setBackgroundColor(getResources().getColor(android.R.color.transparent));
			return startPreviewWithParams();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public int startRecording(String filename) {
		// Result codes: 0 started, 100 already recording, 104 no record path set, 102 any
		// exception during setup.
		if (recording) {
			return 100;
		} else {
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			try {
				// If openCamera fails here, camera stays null and unlock throws, which ends in
				// code 102.
				if (camera == null)
					openCamera();
				// MediaRecorder.setCamera needs the camera unlocked; every failure path below
				// locks it again so preview keeps working.
				camera.unlock();
				recorder.setCamera(camera);
				// MediaRecorder requires sources before the output format and encoders and sizes
				// after it, so this order must be kept.
				recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				recorder.setVideoFrameRate(30);
				recorder.setVideoSize(1280, 720);
				// 1024 * 1024 gives 1,048,576 bits per second for the 1280x720, 30 fps stream.
				recorder.setVideoEncodingBitRate(1024 * 1024);
				if (recordPath != null) {
					File path = new File(recordPath);

					if (!(path.exists())) {
						// mkdir creates only the last directory level, so the parent of recordPath
						// must already exist.
						path.mkdir();
					}
					// Joins the folder and name with a slash, e.g. "/x/rec" and "a.mp4" give
					// "/x/rec/a.mp4".
					outputPath = path + "/" + filename;
					recorder.setOutputFile(outputPath);
					recorder.prepare();// 准备录制
					recorder.start();
					recording = true;
				} else {
					recorder.reset();
					camera.lock();
					return 104;
				}

			} catch (Exception e) {
				recorder.reset();
				if (camera != null) {
					camera.lock();
				}
				return 102;
			}
		}
		return 0;
	}

	public void releaseCamera() {
		// Any recording is stopped first so the recorder relocks the camera before it is released.
		stopRecording();
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
				camera = null;
				// On a successful release the method returns here, so the black background below
				// is set only when there was no camera or release threw.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 必须添加
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Returns 103 when stop throws; the recorder is released and the camera locked in that case.
	 */
	public int stopRecording() {
		if (recording) {
			try {
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
				camera.lock();
				recording = false;
			} catch (Exception e) {
				recorder.reset();
				recorder.release();
				recorder = null;
				camera.lock();
				recording = false;
				return 103;
			}
		}
		recording = false;
		return 0;
	}

	/**
	 * Only changes the facing used by the next openCamera; an already open camera is not switched.
	 */
	public void setCameraFrontOrBack(boolean backCamera) {
		if (backCamera) {
			this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		} else {
			this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
}
