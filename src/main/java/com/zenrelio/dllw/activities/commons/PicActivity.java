/*
 * Drives a camera screen that previews through the old Camera API on a SurfaceView. The user can
 * shoot at once or after a 3, 6 or 10 second countdown, or pick and crop a gallery image, and can
 * overlay a watermark chosen from a one-row grid. The surface callbacks open, configure and
 * release the camera. A shot goes from the shutter click through autofocus and the JPEG callback
 * to saveTakenPicture, which decodes, crops and writes the photo to photoPath and then shows it.
 * Confirming captures the preview frame on a worker thread and copies it to the diary image path,
 * then posts to handler, which returns "img_path" with RESULT_OK.
 */
package com.zenrelio.dllw.activities.commons;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryDetailsPresenter;
import com.zenrelio.dllw.utils.AppDirs;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.ImageCompressor;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.VoicePlayer;
import com.zenrelio.dllw.widgets.TouchImageView;
import com.umeng.analytics.MobclickAgent;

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
 * 相机及相册，也加了水印
 */
@SuppressWarnings("deprecation")
public class PicActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String LOG_TAG = "CameraActivity";
    /**
     * Static, so the last path written here outlives a single instance of the activity; startCrop,
     * saveTakenPicture and the confirm thread each replace it, and the handler returns whatever it
     * holds when the result is sent.
     */
    private static String photoPath = AppDirs.getInstance().getRootDir() + "/Image/Camera" + File.separator + "pics.png";
    private GridView gridView;
    //layout components
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private ImageView changeCamera;
    private ImageView takePicture;
    private TextView confirmBtn;
    private ImageView chosePicture;
    private ImageView logoImage;
    private TouchImageView shuiyinBtn;
    private Button quxiaoBtn;
    private TouchImageView imgCameraSavedpic;
    //layer 1
    private Bitmap saveBitmap;
    //layer 3
    private ImageView lineImg;
    private RelativeLayout fraCamera;
    private ImageView peopleline;
    private Button btn_header_left;
    private TextView img_camera_delay;
    private TextView tvDelaySec;
    private View frmContent;
    private View bottomv;
    private File tmpFile;
    /**
     * Watermark view state saved by the handler just before it changes the view's flag, and handed
     * back to the view in onResume.
     */
    private Parcelable state;
    private ImageView img_light;
    private boolean isPause;
    /**
     * Set by the confirm thread to the captured frame's file, or by saveComposedPicture; the
     * handler's success branch only returns a result when it is non-null.
     */
    private String savedPath = null; //缓存照片
    private Bitmap saveBmp = null;
    /**
     * Filled in onCreate with the window's visible display frame; its top gives statusBarHeight,
     * and its width and height drive the picture size chosen in applyCameraParameters.
     */
    private Rect rect = new Rect();     //视图可见部分矩形

    /**
     * Runs on the main thread and receives the confirm worker's results: 0 means the frame was
     * saved, 1 means saving failed and 2 reports a missing SD card. Every message first closes the
     * progress dialog shown on confirm. The countdown runnables are posted to this handler too,
     * which is why onDestroy clears all its callbacks and messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeMessageDialog();
            int i = msg.what;
            switch (i) {
                case 0:
                    if(savedPath!=null){
                        // State is saved before setFlag(0) so that onResume can give the watermark
                        // view back what it held at this moment.
                        state = shuiyinBtn.onSaveInstanceState();
                        shuiyinBtn.setFlag(0);
                        Intent intent = new Intent();
                        // photoPath here holds the captured frame's path, assigned by the worker
                        // thread right before it sent this message.
                        intent.putExtra("img_path", photoPath);
                        PicActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 1:
                    state = shuiyinBtn.onSaveInstanceState();
                    shuiyinBtn.setFlag(0);
                    confirmBtn.setEnabled(true);
                    showToast("生成照片失败");
                    break;
                case 2:
                    confirmBtn.setEnabled(true);
                    showToast("找不到SD卡，无法生成照片");
                    break;
            }
        }
    };
    /**
     * Passed to camera.autoFocus by triggerAutoFocus; in this class it is the only place
     * takePicture is called. The shot is taken whether or not focusing succeeded, because
     * paramBoolean is only logged.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
            AppLog.logDebug(LOG_TAG, "onAutoFocus------paramBoolean=--" + paramBoolean);
            if (camera != null) {
                Camera.Parameters localParameters = camera.getParameters();
                // The flash mode is set right before takePicture, so the flashlight toggle applies
                // to the next shot even if the camera was reopened. On an exception the shutter is
                // re-enabled and the failure is reported.
                if (flashlight) {
                    localParameters.setFlashMode("on");
                } else {
                    localParameters.setFlashMode("off");
                }
                try {
                    camera.setParameters(localParameters);
                    camera.takePicture(shutterCallback, rawPictureCallback,
                            jpegPictureCallback);
                } catch (Exception localRuntimeException) {
                    takePicture.setEnabled(true);
                    showToast("拍照失败，请重新拍照");
                }
            }
        }
    };
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    /**
     * Both start at 10000, and composeImage centres the watermark while both still hold that
     * value; any other values are used as the watermark's left and top offset.
     */
    private int width = 10000;
    private int height = 10000;
    private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] paramAnonymousArrayOfByte,
                                   Camera paramAnonymousCamera) {
        }
    };
    private Bitmap bitmap = null;
    /**
     * Receives the compressed image after takePicture; empty or null data re-enables the shutter
     * and saves nothing.
     */
    private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] paramAnonymousArrayOfByte,
                                   Camera paramAnonymousCamera) {
            if ((paramAnonymousArrayOfByte == null)
                    || (paramAnonymousArrayOfByte.length == 0)) {
                takePicture.setEnabled(true);
                return;
            }
            // The back camera's image (index 0) is rotated by 90 degrees and the front camera's by
            // -90 while it is saved; any other index saves nothing.
            if (cameraIndex == 0)
                saveTakenPicture(paramAnonymousArrayOfByte, false, 90);
            else if (cameraIndex == 1)
                saveTakenPicture(paramAnonymousArrayOfByte, false, -90);
            // A camera stops its preview after takePicture, so the parameters are reapplied here
            // and the preview restarts behind the still that is now shown.
            applyCameraParameters();
        }
    };
    Bitmap lineBitmap = null;
    private Dialog cameraMessageDialog;
    /**
     * Compared with CameraInfo.facing values: 0 selects a back camera and 1 a front one, in both
     * findBackFacingCamera and restartCamera.
     */
    private int cameraIndex = 0;
    /**
     * Read by the autofocus callback, which sets flash mode "on" or "off" for the next shot.
     */
    private boolean flashlight = false;
    /**
     * Seconds left in a running countdown; tickCountdown lowers it once per second.
     */
    private int countdown;
    private int delaySec;
    /**
     * Index into delaySecs and delayView, cycled 0, 1, 2, 3 and back to 0 by the timer button.
     */
    private int clickCount;
    /**
     * Selectable timer lengths in seconds; 0 means the shutter fires immediately.
     */
    private int[] delaySecs = {0, 3, 6, 10};
    private int[] delayView = {R.drawable.camera_0, R.drawable.camera_1, R.drawable.camera_1, R.drawable.camera_1};
    private Animation alphaIn;
    private GridAdapter adapter;
    private int statusBarHeight;

    /**
     * method: openImagePicker <br>
     * description: 选择打开图库的应用 <br>
     * parameter: []
     *
     * @return void
     */
    private void openImagePicker() {
        // ACTION_PICK with an image MIME type lets a gallery app return a content Uri; the result
        // arrives in onActivityResult under request code 103 and goes on to startCrop. If no
        // activity can take the intent, the thrown exception becomes a toast.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 103);
        } catch (Exception e) {
            showToast(getString(R.string.pic_select_failed));
        }
    }

    @Override
    public void initView() {
        peopleline = findViewById(R.id.img_people_line);
        changeCamera = findViewById(R.id.img_camera_change);
        img_light = findViewById(R.id.img_camera_light);
        takePicture = findViewById(R.id.img_take_camera);
        confirmBtn = findViewById(R.id.txt_camera_comfirm);
        chosePicture = findViewById(R.id.img_choose_picture);
        shuiyinBtn = findViewById(R.id.btn_camera_shuiyin);
        imgCameraSavedpic = findViewById(R.id.img_camera_savedpic);
        btn_header_left = findViewById(R.id.btn_header_left);
        btn_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // FIT_XY stretches the shown result to the view's bounds, ignoring the image's own aspect
        // ratio.
        imgCameraSavedpic.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage = findViewById(R.id.img_duorui_logo);
        quxiaoBtn = findViewById(R.id.btn_quxiao);
        surfaceView = findViewById(R.id.sfv_camera);
        fraCamera = findViewById(R.id.fra_camera);
        frmContent = findViewById(R.id.frm_content);
        bottomv = findViewById(R.id.bottomv);
        img_camera_delay = findViewById(R.id.img_camera_delay);

        gridView = findViewById(R.id.grid_shuiyin);
        adapter = new GridAdapter(this);
        // Only watermark set 1 is used; its first entry is a transparent colour, so index 1 marks
        // the first real watermark drawable as selected.
        adapter.setItems(getData(1));
        adapter.setSelectedIndex(1); //默认选择第一个水印图片
        gridView.setAdapter(adapter);
        // One column per item keeps every watermark in a single row; with 15 items at 60 dp each
        // the grid is given a width of 900 dp, converted to pixels.
        gridView.setNumColumns(adapter.getCount());
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        int w = DensityUtils.dpToPx(this, 60);
        layoutParams.width = adapter.getCount() * w;
        gridView.setLayoutParams(layoutParams);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a cell shows the overlay and sets it to the picked resource; position 0
                // sets the transparent colour, which clears the visible mark.
                // notifyDataSetInvalidated redraws the cells so the highlight moves to the new
                // position.
                shuiyinBtn.setVisibility(View.VISIBLE);
                shuiyinBtn.setImageResource(adapter.getItems().get(i));
                adapter.setSelectedIndex(i);
                adapter.notifyDataSetInvalidated();
            }
        });
        tvDelaySec = findViewById(R.id.tv_delay_sec);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_diary;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void setListeners() {
        // The surface callback is registered here along with the clicks, so the camera is only
        // opened once the SurfaceView's surface has been created.
        bindClickListeners();
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The frame is read before super.onCreate runs, and rect is reused later by
        // applyCameraParameters to choose the picture size.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;//全屏或不显示 为0
        super.onCreate(savedInstanceState);
        // If any camera or storage permission is missing, a dialog explains why; continuing
        // requests them, while giving up only closes the dialog and leaves the screen open.
        if (!PermissionUtils.hasPermissions(this, requiredPermissions())) {
            showMessageDialog(getString(R.string.request_permission_tip_camera_pic2),
                    getString(R.string.give_up),
                    getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            requestPerssions(requiredPermissions());
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
        } else {
            onPermissionGranted();
        }
        // Logs an analytics event on each creation of the screen, whatever the permission outcome.
        MobclickAgent.onEvent(this, "xiangji");
    }

    @Override
    public void onPermissionDenied() {
        // On refusal, cancel finishes the screen and OK opens the app's system settings page
        // before finishing, so the user returns to the caller either way.
        showMessageDialog(getString(R.string.tip_need_camera_permission),
                getString(R.string.button_cancel),
                getString(R.string.ok), new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                        finish();
                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                        PermissionUtils.openAppSettingsFromActivity(PicActivity.this);
                        finish();
                    }

                    @Override
                    public void doMiddle() {

                    }
                });
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
    }

    @Override
    protected void onDestroy() {
        // Clears both the handler's messages and the countdown runnables posted to it, so no tick
        // or confirm result reaches the views that are nulled below.
        handler.removeCallbacksAndMessages(null);
        if (null != saveBitmap && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
        if (null != lineBitmap && !lineBitmap.isRecycled()) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
        lineBitmap = null;
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = null;
        // Releases the camera if surfaceDestroyed has not already done so; camera is nulled so
        // later null checks skip it.
        if (null != camera) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        gridView = null;
        surfaceView = null;
        surfaceHolder = null;
        camera = null;
        changeCamera = null;
        takePicture = null;
        confirmBtn = null;
        chosePicture = null;
        logoImage = null;
        shuiyinBtn = null;
        quxiaoBtn = null;
        imgCameraSavedpic = null;
        saveBitmap = null;
        lineImg = null;
        fraCamera = null;
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the watermark state that the handler saved; until the handler has saved one,
        // state is null.
        shuiyinBtn.onRestoreInstanceState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        super.onActivityResult(requestCode, resultCode, paramIntent);
        if (resultCode == RESULT_OK) {
            // Request code 2 resets to the live preview in either outcome: the result view and
            // confirm button are hidden and the shutter is re-enabled; on success the watermark is
            // also set to transparent.
            if (requestCode != 2) {
                if (requestCode == 1) {
                } else if (requestCode == 5) {
                    // Code 5 is the crop result; the finished crop lies at photoPath, so it is
                    // shown while the camera switch, flash and timer buttons are hidden.
                    changeCamera.setVisibility(View.INVISIBLE);
                    img_light.setVisibility(View.INVISIBLE);
                    img_camera_delay.setVisibility(View.INVISIBLE);
                    showCapturedImage(1);
                } else if (requestCode == 103) {
                    // Code 103 is the gallery pick; a null intent shows a toast, a null Uri does
                    // nothing, and a real Uri is sent to the cropper.
                    if (paramIntent == null) {
                        showToast(getString(R.string.pic_select_failed));
                        return;
                    }
                    Uri imgUri = paramIntent.getData();
                    if (null != imgUri) {
                        startCrop(imgUri);
                    }
                } else {
                    // Any other successful request code only shows a toast asking the user to
                    // choose again.
                    showToast("请重新选择图片");
                }
            } else {
                confirmBtn.setVisibility(View.GONE);
                takePicture.setEnabled(true);
                imgCameraSavedpic.setVisibility(View.INVISIBLE);
                shuiyinBtn.setImageResource(R.color.transparent);
            }
        } else {
            if (requestCode == 2) {
                confirmBtn.setVisibility(View.GONE);
                takePicture.setEnabled(true);
                imgCameraSavedpic.setVisibility(View.INVISIBLE);
                chosePicture.setEnabled(true);
            }
        }
    }

    /**
     * Scans every camera and returns the id of the last one whose facing equals cameraIndex, so
     * with cameraIndex 1 it finds a front camera. With no match it falls back to id 0 when at
     * least one camera exists, and returns -1 when there are none.
     */
    private int findBackFacingCamera() {
        int i = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int j = 0; j < i; j++) {
            Camera.getCameraInfo(j, info);
            if (info.facing == cameraIndex) {
                cameraId = j;
            }
        }
        if (-1 == cameraId && i > 0) {
            return 0;
        }
        return cameraId;
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            default:
                return;
            // Toggling cameraIndex between 0 and 1 and restarting reopens a camera facing the new
            // way; if no camera faces that way, restartCamera leaves the current one running.
            case R.id.img_camera_change:
                if (cameraIndex == 1)
                    cameraIndex = 0;
                else
                    cameraIndex = 1;
                restartCamera();
                return;
            case R.id.img_camera_light:
                // The flash setting only takes effect at shutter time, in the autofocus callback;
                // the restart here just reopens the preview.
                if (flashlight) {
                    img_light.setImageResource(R.drawable.light_close);
                    flashlight = false;
                } else {
                    img_light.setImageResource(R.drawable.light_open);
                    flashlight = true;
                }
                restartCamera();
                return;
            case R.id.img_take_camera:
                // With a timer set, the first number shows with a tick sound and tickCountdown
                // takes over, calling triggerAutoFocus at zero; without one, focus and capture
                // start immediately. Either way the switch, flash and timer buttons stay hidden
                // until cancel.
                if (delaySec > 0) {
                    tvDelaySec.setVisibility(View.VISIBLE);
                    tvDelaySec.setText(String.valueOf(delaySec));
                    countdown = delaySec;
                    tickCountdown();
                    if (alphaIn == null) {
                        alphaIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
                    }
                    tvDelaySec.startAnimation(alphaIn);
                    VoicePlayer.getInstance(getBaseContext()).playRawResource(R.raw.tick);
                } else {
                    triggerAutoFocus();
                }
                changeCamera.setVisibility(View.INVISIBLE);
                img_light.setVisibility(View.INVISIBLE);
                img_camera_delay.setVisibility(View.INVISIBLE);
                return;
            case R.id.txt_camera_comfirm:
                // The progress dialog stays up until the handler receives a result, and the
                // confirm button is disabled so a second tap cannot start another save.
                showCameraMessageDialog();
                confirmBtn.setEnabled(false);
                shuiyinBtn.setFlag(-1);
                findViewById(R.id.img_people_line).setVisibility(View.GONE);

                // Saving runs off the main thread; the 500 ms pause lets the hidden guide line be
                // redrawn out of the frame before fraCamera is captured.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            ScreenCapture sc = new ScreenCapture(PicActivity.this);
                            // On success the file is also copied to the diary image path and
                            // photoPath is pointed at it before message 0 is sent; a null path
                            // sends message 1. Exceptions in this thread are only printed.
                            savedPath = sc.saveView(fraCamera);
                            if (savedPath == null) {
                                takePicture.setEnabled(true);
                                handler.sendEmptyMessage(1);
                            } else {
                                HnjcDbHelper.copyFile(savedPath, LosingWeightDiaryDetailsPresenter.diaryImagePath);
                                photoPath = savedPath;
                                handler.sendEmptyMessage(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return;
            case R.id.img_choose_picture:
                // The old file at photoPath is removed and its folder created before the picker
                // opens; the crop later writes to a fresh timestamped path.
                tmpFile = new File(photoPath);
                tmpFile.delete();
                tmpFile.getParentFile().mkdirs();
                openImagePicker();
                return;
            case R.id.btn_quxiao:
                // The shutter is disabled while a photo is shown, so an enabled shutter means
                // nothing is pending and cancel leaves the screen; otherwise cancel discards the
                // shown image and returns to the live preview with the controls back.
                if (takePicture.isEnabled()) {
                    finish();
                } else {
                    imgCameraSavedpic.setVisibility(View.INVISIBLE);
                    confirmBtn.setVisibility(View.INVISIBLE);
                    changeCamera.setVisibility(View.VISIBLE);
                    img_light.setVisibility(View.VISIBLE);
                    img_camera_delay.setVisibility(View.VISIBLE);
                    takePicture.setEnabled(true);
                    if (null != saveBitmap) {
                        if (!saveBitmap.isRecycled()) {
                            saveBitmap.recycle();
                            saveBitmap = null;
                        }
                    }
                }
                return;
            case R.id.img_camera_delay:
                // Example: from the start, three presses select 3, 6 and then 10 seconds; a fourth
                // press returns to index 0, which fires at once and clears the label.
                clickCount = (clickCount + 1) % 4;
                delaySec = delaySecs[clickCount];
                img_camera_delay.setBackgroundResource(delayView[clickCount]);
                if (delaySec > 0) {
                    img_camera_delay.setText(String.valueOf(delaySec));
                } else {
                    img_camera_delay.setText("");
                }
                return;
        }


    }

    /**
     * Backs the watermark grid; items are drawable or colour resource ids, and the cell at
     * selectedIndex gets the highlighted background. setItems keeps the given list itself, and
     * getItems returns that same list.
     */
    class GridAdapter extends BaseAdapter {
        private List<Integer> items = new ArrayList<>();
        private int selectedIndex = 0;
        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        public List<Integer> getItems() {
            return items;
        }

        public void setItems(List<Integer> items) {
            this.items = items;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridViewHolder holder;
            // The cell view and its holder are reused through the view's tag, so the layout is
            // only inflated for new cells.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.camera_shuiyin_item, null);
                holder = new GridViewHolder();
                holder.imageView = view.findViewById(R.id.img_shuiyin_item);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }
            holder.imageView.setImageResource(items.get(i));
            if (i == selectedIndex) {
                holder.imageView.setBackgroundResource(R.drawable.camara_chosse);
            }else {
                holder.imageView.setBackgroundResource(R.drawable.camera_shuiyin_bg);
            }
            return view;
        }
    }

    /**
     * Holds the single image view of a grid cell, stored as that cell's tag.
     */
    class GridViewHolder {
        ImageView imageView;
    }

    /**
     * Sets JPEG output at quality 80, auto focus when supported, and one size for both picture and
     * preview, then starts the preview. Called from surfaceChanged and after each shot. A refused
     * setParameters is only logged, so the preview still starts with the camera's earlier
     * settings; any other failure, such as a null size, is printed and skipped.
     */
    private void applyCameraParameters() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG); //设置图片格式
                parameters.setJpegQuality(80); //设置照片质量
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                // Width and height are passed swapped, so the target ratio is the screen's height
                // over its width, matching the landscape sizes cameras report. Example: a
                // 1080x1920 visible frame targets 1920/1080 ≈ 1.78 and a height near 1080, so
                // 1920x1080 wins over 1280x960, whose ratio of 1.33 lies outside the 0.3
                // tolerance.
                Camera.Size size = chooseLooseAspectPictureSize(sizes, rect.height(), rect.width());
                if (parameters.getSupportedFocusModes().contains(
                        android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                }
                parameters.setPictureSize(size.width, size.height);
                parameters.setPreviewSize(size.width, size.height);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    AppLog.logError("camera", e.getMessage());
                }
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * surfaceHolder is obtained and registered here, so the surface callbacks only begin after
     * setListeners has run.
     */
    private void bindClickListeners() {
        chosePicture.setOnClickListener(this);
        changeCamera.setOnClickListener(this);
        img_light.setOnClickListener(this);
        takePicture.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        quxiaoBtn.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        img_camera_delay.setOnClickListener(this);
    }

    // 读取输入流的全部字节
    public static byte[] readStreamBytes(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream ou = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            ou.write(buffer, 0, len);
        }
        byte[] data = ou.toByteArray();
        ou.close();
        inStream.close();
        return data;
    }

    /**
     * description: 涉及到权限部分 <br>
     * method:requiredPermissions <br>
     */
    private String[] requiredPermissions() {
        // From Android 13 (API 33) reading images needs READ_MEDIA_IMAGES; earlier versions ask
        // for read and write external storage instead. The camera permission is always requested.
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = new String[list.size()];
        return list.toArray(permissions);
    }

    /**
     * Does nothing when the guide file is missing; otherwise the previous guide bitmap is recycled
     * before the new decode replaces it.
     */
    private void loadLineImage() {
        String fileName = AppDirs.getInstance().getRootDir() + "/Image/line.png";
        File lineFile = new File(fileName);
        if (lineFile.exists()) {
            if (null != lineBitmap && !lineBitmap.isRecycled()) {
                lineBitmap.recycle();
            }
            lineBitmap = BitmapFactory.decodeFile(AppDirs.getInstance().getRootDir() + "/Image/line.png");
            lineImg.setImageBitmap(lineBitmap);
        }
    }

    // 按当前朝向重启相机
    public void restartCamera() {
        // Only cameras facing cameraIndex are considered; the current camera is released just
        // before the first match is opened, so a failed open leaves camera null and the error is
        // swallowed by the outer catch.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraIndex) {
                    if (null != camera) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    camera = Camera.open(i);
                    if (camera.getParameters().getSupportedFocusModes().contains(
                            android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
                        camera.getParameters().setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    int result = computeDisplayOrientation(getDisplayRotation(), findBackFacingCamera());
                    camera.setDisplayOrientation(result);
                    try {
                        camera.setPreviewDisplay(this.surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    break;
                }
            }
        } catch (Exception e) {
            //重启相机抛出异常
        }
    }

    /**
     * method: stopCameraPreview <br>
     * description:  停止预览<br>
     * parameter:
     *
     * @return void
     */
    private void stopCameraPreview() {
        // Errors from stopPreview are printed and ignored, so surfaceDestroyed can go on to
        // release the camera.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 自动聚焦，之后照相
    private void triggerAutoFocus() {
        // The shutter is disabled first so repeated taps cannot start a second capture, and the
        // autofocus callback then takes the picture. If autoFocus throws, the camera is reopened
        // once and focus is retried; if that fails too, the camera is released and nothing is
        // captured.
        if (camera != null) {
            try {
                takePicture.setEnabled(false);
                camera.autoFocus(myAutoFocusCallback);
            } catch (Exception focusError) {
                try {
                    camera = Camera.open(findBackFacingCamera());
                    takePicture.setEnabled(false);
                    camera.autoFocus(myAutoFocusCallback);
                } catch (Exception reopenError) {
                    try {
                        if (camera == null)
                            return;
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        return;
                    } catch (Exception releaseError) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scales by the given factors with filtering and recycles the source, so callers must keep
     * only the returned bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap tmpbBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return tmpbBitmap;
    }

    public void startCrop(Uri uri) {
        // Asks an external cropper through the CROP action. Its output goes to a new timestamped
        // PNG under Image/Camera, shared through the app's FileProvider with write permission, and
        // the result returns under request code 5.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        photoPath = AppDirs.getInstance().getRootDir() + "/Image/Camera" + File.separator + SystemClock.currentThreadTimeMillis() + ".png";
        // The first Uri is the picked image and the second the cropper's output file; both are
        // handed to the permission helper before launch.
        Uri[] uris = {uri, FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(photoPath))};
        grantUriPermission(getPackageName(), uris[1], Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置裁剪
        intent.putExtra("output", uris[1]);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        int statusHeight = fraCamera.getTop();
        intent.putExtra("aspectX", fraCamera.getWidth());
        intent.putExtra("aspectY", fraCamera.getHeight() + statusHeight);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", fraCamera.getWidth());
        intent.putExtra("outputY", fraCamera.getHeight() + statusHeight);
        intent.putExtra("scale", true);
        // With return-data false the cropper writes to the output Uri instead of putting a bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            ImageCompressor.grantUriPermissionsToApps(this, intent, uris);
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            showToast("系统未找到裁剪图片处理");
        }

    }

    /**
     * Picks the supported size whose height is nearest surfaceHeight among those whose
     * width/height ratio lies within 0.1 of surfaceWidth/surfaceHeight; if none qualifies, the
     * nearest height overall wins. Ties keep the earlier size because the comparison is strict. A
     * null or empty list gives null.
     */
    public static Camera.Size chooseAspectPictureSize(List<Camera.Size> preSizeList, int surfaceWidth, int surfaceHeight) {
        double aspectTolerance = 0.1;
        double targetRatio = (double) surfaceWidth / surfaceHeight;
        if (preSizeList == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = surfaceHeight;
        //寻找合适的尺寸，这里设置的比例误差为0.1
        for (Camera.Size size : preSizeList) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > aspectTolerance) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null)//为空沿用系统算法选择合适的picSize
        {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : preSizeList) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Same search as chooseAspectPictureSize with a looser 0.3 ratio tolerance, which admits 4:3
     * sizes (1.33) against a 16:10 target (1.6), a gap of 0.27, but not against 16:9 (1.78), a gap
     * of 0.44.
     */
    public static Camera.Size chooseLooseAspectPictureSize(List<Camera.Size> preSizeList, int surfaceWidth, int surfaceHeight) {
        double aspectTolerance = 0.3;
        double targetRatio = (double) surfaceWidth / surfaceHeight;
        if (preSizeList == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = surfaceHeight;
        //寻找合适的尺寸
        for (Camera.Size size : preSizeList) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > aspectTolerance) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null)//为空沿用系统算法选择合适的picSize
        {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : preSizeList) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    //显示倒计时数字
    private void tickCountdown() {
        // Each tick runs one second after the one before it, on the main thread. With countdown 3,
        // the click shows 3, then the ticks show 2 and 1, and the third tick reaches 0, hides the
        // label and starts focusing. Values below zero end the chain without a shot.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {//动画动态变化
                    tvDelaySec.setVisibility(View.VISIBLE);
                    tvDelaySec.setText(String.valueOf(countdown));
                    tvDelaySec.startAnimation(alphaIn);
                    VoicePlayer.getInstance(getBaseContext()).playRawResource(R.raw.tick);
                    tickCountdown();
                } else if (countdown == 0) {
                    tvDelaySec.setVisibility(View.GONE);
                    triggerAutoFocus();
                }
            }
        }, 1000);
    }

    /**
     * method: createPhotoFile <br>
     * description: 生成照片文件 <br>
     * parameter: []
     *
     * @return java.io.File
     */
    private File createPhotoFile() {
        // Returns a PNG-named file in Image/Camera, named by the current timestamp, creating the
        // folder if needed and replacing any file of the same name. Errors are printed, and the
        // File object is still returned once it has been built.
        String dir = AppDirs.getInstance().getRootDir() + "/Image/Camera";
        File file = null;
        try {
            File sumicFile = new File(dir);
            String fileName = dir + File.separator + DateUtil.getCurrentTimestamp() + ".png";
            file = new File(fileName);
            if (!sumicFile.exists()) {
                sumicFile.mkdirs();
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
     * The view's drawable must be a BitmapDrawable; for any other drawable type the cast throws
     * ClassCastException.
     */
    public Bitmap getImageBitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Returns the view's drawing cache after measuring the view at its unconstrained size; that
     * bitmap belongs to the view's cache, so it changes when the cache is destroyed or rebuilt.
     */
    public Bitmap captureViewBitmap(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);  //说明一：务必通过此方法来启动DrawingCache
        //在获取View的bitmap前，需要先调用measure()，layout()。
        //在调用measure()时，可以传入View.MeasureSpec.UNSPECIFIED，auto-size来获取当前view的建议尺寸
        //measure()主要是获取view的尺寸，
        //layout()主要是获取view的位置
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int left = view.getLeft();
        int top = view.getTop();

        AppLog.logDebug("CameraActivity", "width----------" + width);
        AppLog.logDebug("CameraActivity", "height----------" + height);

        //说明二：如果该View的尺寸有变化，需要重新调用measure()和layout()，然后再调用getDrawingCache()才能获得最新的图
        view.layout(left, top, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    protected DisplayMetrics getScreenMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Maps the Surface rotation constants to degrees; any other value counts as 0.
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
        }
        return 0;
    }

    //相机角度调整方向
    private int computeDisplayOrientation(int degrees, int cameraId) {
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Type 1 gives the transparent entry plus 14 watermark drawables, 15 in all, and type 2 only
     * the transparent entry; only these two types fill the array.
     */
    private List<Integer> getData(int type) {
        List<Integer> data = new ArrayList<Integer>();
        int[] items = null;
        if (type == 1) {
            items = new int[]{
                    R.color.transparent,
                    R.drawable.camera_a1,
                    R.drawable.camera_a2,
                    R.drawable.camera_a3,
                    R.drawable.camera_a4,
                    R.drawable.camera_a7,
                    R.drawable.camera_s4,
                    R.drawable.camera_s5,
                    R.drawable.camera_s6,
                    R.drawable.camera_s7,
                    R.drawable.camera_s8,
                    R.drawable.camera_s9,
                    R.drawable.camera_s10,
                    R.drawable.camera_s11,
                    R.drawable.camera_s12,
            };
        } else if (type == 2) {
            items = new int[]{
                    R.color.transparent,
            };

        }
        // Copies the chosen ids into a new list in order, so the adapter's list can change without
        // touching these arrays.
        int num = items.length;
        for (int i = 0; i <= num - 1; i++) {
            data.add(items[i]);
        }
        return data;
    }

    /**
     * method: showCameraMessageDialog <br>
     * description: 显示消息窗口 <br>
     * parameter: []
     *
     * @return void
     */
    public void showCameraMessageDialog() {
        // The dialog is built once, cannot be dismissed by touching outside it, and is reused by
        // later calls.
        if (null == cameraMessageDialog) {
            cameraMessageDialog = new Dialog(this, R.style.dialog);
            cameraMessageDialog.setCanceledOnTouchOutside(false);
            View view = getLayoutInflater().inflate(R.layout.message_camera_dialog, null);
            cameraMessageDialog.setContentView(view);
        }
        if (null != cameraMessageDialog) {
            cameraMessageDialog.show();
        }
    }

    @Override
    public void closeMessageDialog() {
        // Dismisses only while the dialog is showing, so calling this with no dialog or a closed
        // one does nothing.
        if (null != cameraMessageDialog && cameraMessageDialog.isShowing()) {
            cameraMessageDialog.dismiss();
        }
    }

    /**
     * 缩放 和 旋转bitmap.
     */
    public Bitmap rotateAndScaleBitmap(Bitmap bitmap, float scalex, float scaley) {
        // Rotates 90 degrees clockwise and then scales without filtering, so the width and height
        // swap before scaling. Example: 400x300 with factors 0.5 and 0.5 gives 150x200. The input
        // bitmap is recycled.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(90);// 90度
        matrix.postScale(scalex, scaley);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * 合成水印后保存为照片文件
     */
    public void saveComposedPicture(boolean flag) {
        // composeImage recycles the old saveBitmap and returns a watermarked copy as tall as the
        // frame, which takes its place. That copy is JPEG-compressed at quality 80 into the
        // timestamped file from createPhotoFile, and savedPath is set only when writing succeeds.
        saveBitmap = composeImage(saveBitmap);
        imgCameraSavedpic.setImageBitmap(saveBitmap);
        logoImage.setVisibility(View.INVISIBLE);
        try {
            File file = createPhotoFile();
            OutputStream outStream = new FileOutputStream(file);
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();
            outStream.close();
            savedPath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * description: 设置拍的照片，拍照角度处理 <br>
     * method:saveTakenPicture <br>
     */

    public void saveTakenPicture(byte[] imageData, boolean isFromGallery, int degree) {
        // Camera and gallery sources reject null data the same way, with different toasts, and
        // re-enable the shutter.
        if (isFromGallery) {
            if (imageData == null) {
                showToast("选择照片失败，请重新选择");
                takePicture.setEnabled(true);
                return;
            }
        } else {
            if (imageData == null) {
                showToast("拍照失败，请重新拍照");
                takePicture.setEnabled(true);
                return;
            }
        }
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        int wi = 0;//图像宽度
        int hi = 0;           // 图像高度
        InputStream imageStream;
        try {
            imageStream = new ByteArrayInputStream(imageData);
            // The first pass decodes bounds only, reading the dimensions without allocating
            // pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, opts);
            wi = opts.outWidth;           // 图像宽度
            hi = opts.outHeight; // 图像高度
            imageStream.close();
        } catch (Exception e1) {
            showToast("拍照失败，请重新拍照");
            e1.printStackTrace();
            takePicture.setEnabled(true);
            return;
        }
        int width = fraCamera.getWidth();    // 最大宽度
        int height = fraCamera.getHeight();  // 最大高度
        opts.inJustDecodeBounds = false;    // 设定这里为否
        opts.inSampleSize = 1;
        // inSampleSize first divides the longer side by the frame's matching side: a 4000-wide
        // landscape image in a 1080-wide frame gives 3 through integer division.
        if (wi > hi) {
            if (wi > width)// 最大宽度*压缩比
            {
                opts.inSampleSize = wi / width;
            }
        } else {
            // Portrait or square images compare height instead: a 3000-high image in a 1600-high
            // frame gives 1.
            if (hi > height)// 最大高度*压缩比
            {
                opts.inSampleSize = hi / height;
            }
        }
        // The pixel-count tiers then override that value for any image of at least one million
        // pixels. Example: 3264x2448 = 7,990,272 pixels gives 5, and 1920x1080 = 2,073,600 gives
        // 2; below one million the side-based value stands.
        if (wi * hi >= 12000000) {
            opts.inSampleSize = 7;
        } else if (wi * hi >= 9000000) {
            opts.inSampleSize = 6;
        } else if (wi * hi >= 6000000) {
            opts.inSampleSize = 5;
        } else if (wi * hi >= 5000000) {
            opts.inSampleSize = 4;
        } else if (wi * hi >= 4000000) {
            opts.inSampleSize = 3;
        } else if (wi * hi >= 2000000) {
            opts.inSampleSize = 2;
        } else if (wi * hi >= 1000000) {
            opts.inSampleSize = 2;
        }
        try {
            imageStream = new ByteArrayInputStream(imageData);
            Bitmap bm = BitmapFactory.decodeStream(imageStream, null, opts);
            imageStream.close();
            int wi2 = bm.getWidth();// 获取缩放后图像宽度
            int hi2 = bm.getHeight();// 获取缩放后图像高度
            // heightRate is the frame's height over its width and shipRate is the bitmap's width
            // over its height, so the unrotated landscape shot is measured against the portrait
            // frame.
            float heightRate = fraCamera.getHeight() / (fraCamera.getWidth() + 0.0f);// 以宽度为基准
            float shipRate = wi2 / (hi2 + 0.0f);
            // When the decoded image is wider relative to its height than the view's
            // height-to-width ratio, the crop width is cut to hi2 * heightRate + 50, capped at the
            // bitmap width. Example: an 1800x1000 bitmap on a 1080x1920 view (ratio about 1.78)
            // gives 1000*1.78+50 = 1827, so wi2 stays 1800.
            if (shipRate > heightRate) {
                wi2 = Math.min(wi2, (int) (hi2 * heightRate) + 50);
            }
            // Rotation happens while the cropped region is copied, so for the 90 and -90 cases the
            // saved bitmap is portrait; the decoded bitmap is recycled afterwards.
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                saveBitmap = Bitmap.createBitmap(bm, 0, 0, wi2, hi2, matrix, true);
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            } else {
                saveBitmap = Bitmap.createBitmap(bm, 0, 0, wi2, hi2, new Matrix(), true);
                // With an identity matrix and full bounds, createBitmap may return the same
                // object, so the source is recycled only when a new bitmap was made.
                if (bm != saveBitmap && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            File file = new File(photoPath);
            // When a file already exists at photoPath, a new timestamped path replaces photoPath
            // and saveAsPng writes there; otherwise the folder is created first.
            if (file.exists()) {
                file.delete();
                photoPath = AppDirs.getInstance().getRootDir()
                        + "/Image/Camera" + File.separator
                        + SystemClock.currentThreadTimeMillis() + ".png";
                file.createNewFile();
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            ImageCompressor.saveAsPng(saveBitmap, photoPath);
            // Shows the file just written through its FileProvider Uri and reveals the confirm and
            // cancel buttons; the shutter stays disabled until cancel or a reset.
            showCapturedImage(1);
        } catch (IOException e) {
            showToast("拍照失败，请重新拍照");
            e.printStackTrace();
        } catch (OutOfMemoryError error) // 捕捉内存溢出的错
        {
            showToast("内存不足，暂不支持拍照！");
            takePicture.setEnabled(true);
        } catch (Exception e) {
            showToast("拍照失败，请重新拍照");
            takePicture.setEnabled(true);
        }
    }

    ///初始化cameraview
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // If opening fails, a dialog sends the user to the app settings from either button and
        // finishes the screen.
        try {
            camera = Camera.open(findBackFacingCamera());
        } catch (Exception e) {
            showMessageDialog("您的相机启动失败了，请在系统权限设置里需要相机权限为允许。",
                    getString(R.string.button_cancel),
                    getString(R.string.setting), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                            PermissionUtils.openAppSettingsFromActivity(PicActivity.this);
                            finish();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            PermissionUtils.openAppSettingsFromActivity(PicActivity.this);
                            finish();
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
            if (null != camera) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
        // Sets the display orientation and attaches the preview surface; the preview itself starts
        // in surfaceChanged through applyCameraParameters. If the camera failed to open, this
        // block throws on the null reference, and that is ignored.
        try {
            int result = computeDisplayOrientation(getDisplayRotation(), findBackFacingCamera());
            camera.setDisplayOrientation(result);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception localIOException) {
        }

    }

    ///surface 改变
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Runs after surfaceCreated and whenever the surface size changes, reapplying the
        // parameters and starting the preview.
        applyCameraParameters();
    }

    /**
     * method: showCapturedImage <br>
     * description:
     *
     * @param paramInt 1 显示照片文件，其他 显示缓存位图
     */
    private void showCapturedImage(int paramInt) {
        // Mode 1 reads the image back from photoPath through the FileProvider Uri; any other value
        // shows saveBitmap directly.
        imgCameraSavedpic.setScaleType(ImageView.ScaleType.FIT_XY);
        if (paramInt == 1) {
            Uri imageUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(photoPath));
            grantUriPermission(getPackageName(), imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgCameraSavedpic.setImageURI(imageUri);
        } else {
            Drawable image = new BitmapDrawable(getResources(), saveBitmap);
            imgCameraSavedpic.setImageDrawable(image);
        }
        imgCameraSavedpic.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.VISIBLE);
        quxiaoBtn.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(true);
    }

    ///surface 销毁了
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released whenever the surface goes away, so surfaceCreated must open it
        // again; errors while releasing are ignored, and camera is nulled either way.
        stopCameraPreview();
        if (null != camera) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
            }
            camera = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back frees the shown bitmap before the default handling closes the screen.
                if (null != saveBitmap) {
                    if (!saveBitmap.isRecycled()) {
                        saveBitmap.recycle();
                        saveBitmap = null;
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new RGB_565 bitmap as wide as the photo and as tall as fraCamera, draws the photo
     * at the top left, then the logo 10 dp from the screen's right and top edges, then the
     * watermark. Areas the photo does not cover stay black, and RGB_565 keeps no transparency. The
     * input bitmap is recycled, so callers must keep only the result.
     */
    public Bitmap composeImage(Bitmap capturedImage) {
        Bitmap watermarkBitmap = getImageBitmap(this.shuiyinBtn);
        Bitmap lbm = captureViewBitmap(this.logoImage);
        int w = capturedImage.getWidth();
        int h = capturedImage.getHeight();
        AppLog.logDebug("CameraActivity", "w----------" + w);
        AppLog.logDebug("CameraActivity", "h----------" + h);
        //创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(w, fraCamera.getHeight(), Bitmap.Config.RGB_565);
        //将该图片作为画布
        Canvas canvas = new Canvas(newb);
        //在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(capturedImage, 0, 0, null);
        //在画布上绘制Logo
        if (null != lbm) {
            float ww1 = lbm.getWidth();
            float wh = lbm.getHeight();
            AppLog.logDebug("CameraActivity", "ww1----------" + ww1);
            AppLog.logDebug("CameraActivity", "wH1----------" + wh);
            canvas.drawBitmap(lbm, getScreenMetrics().widthPixels - ww1 - DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 10), null);
        }

        if (watermarkBitmap != null) {
            float ww = watermarkBitmap.getWidth();
            float wh = watermarkBitmap.getHeight();
            AppLog.logDebug("CameraActivity", "ww2----------" + ww);
            AppLog.logDebug("CameraActivity", "wH2----------" + wh);
            //圈子图在画布上绘制
            if (width == 10000 && height == 10000) {
                // Centring example: a 1080-wide photo, a 1600-high frame and a 300x300 watermark
                // place it at (390, 650).
                canvas.drawBitmap(watermarkBitmap, (w - ww) / 2.0F, (fraCamera.getHeight() - wh) / 2.0F, null);
            } else {
                canvas.drawBitmap(watermarkBitmap, width, height, null);
            }
        }
        canvas.save();
        canvas.restore();
        capturedImage.recycle();
        if (null != watermarkBitmap) {
            watermarkBitmap.isRecycled();
        }
        return newb;
    }
}
