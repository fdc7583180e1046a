/*
 * Shows the user's profile page for the weight-loss program: height, weight, display ID, nickname
 * and avatar come from the app's cached user info each time the page turns visible or personal
 * data is saved. Each menu row opens its own activity. Changing the avatar runs as a chain of
 * activity results: a gallery pick (103), or a photo taken after camera permission (101), goes to
 * the system cropper (102). The cropper's output file is then decoded, shown and handed to the
 * presenter for upload. Upload outcomes arrive as handler messages posted through sendMessage or
 * sendEmptyMessage, with what 2 for success and 3 for failure.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.data.UserLosingweightManager;
import com.zenrelio.dllw.activities.commons.AppSettingActivity;
import com.zenrelio.dllw.activities.commons.HealthScaleBodyGirthCurveActivity;
import com.zenrelio.dllw.activities.commons.MyPersonalDataActivity;
import com.zenrelio.dllw.activities.commons.PreviewImageActivity;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReportListActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportListActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.dllw.config.AppConfig;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightMyPresenter;
import com.zenrelio.dllw.utils.GeoUtils;
import com.zenrelio.dllw.utils.ImageOptions;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.losingweight.LosingWeightMyView;
import com.zenrelio.dllw.widgets.ActionSheet;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.zenrelio.dllw.widgets.UploadResultDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 减重版我的
 *
 */
public class LosingWeightMyFragment extends BaseFragment implements LosingWeightMyView, ActionSheet.OnActionSheetListener {
    private RoundedImageView imgHead;
    private TextView tvCm, tvKg;
    private TextView tvId;
    private TextView tvNickname;
    /**
     * Last cropped avatar decoded from tempImageFile, shown before the upload finishes.
     */
    private Bitmap headBitmap;
    private ImageView ivWomen;

    private RelativeLayout punchCardLayout;
    /**
     * Crop output file, reset from the configured crop path on every refreshUserInfo; it is
     * decoded and uploaded after a crop and deleted when the upload fails.
     */
    private File tempImageFile;
    /**
     * User info as of the last refreshUserInfo; the preview action reads it and the upload-success
     * handler updates and saves it.
     */
    private UserLosingweightInfo userInfo;
    private ActionSheet actionSheet;
    /**
     * Set when the camera item is chosen so onPermissionGranted opens the camera only for that
     * request; cleared once the camera is launched.
     */
    private boolean waitingForCamera;
    // 拍照输出的 Uri
    private Uri cameraUri;
    /**
     * 上传头像对话框
     */
    private UploadResultDialog uploadDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createMyPresenter();
    }

    public static LosingWeightMyFragment newInstance() {
        LosingWeightMyFragment fragment = new LosingWeightMyFragment();
        return fragment;
    }

    /**
     * Passes this fragment as the view, together with the fragment arguments; newInstance sets no
     * arguments.
     */
    protected LosingWeightMyPresenter createMyPresenter() {
        return new LosingWeightMyPresenter(this, getArguments());
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {
        // The profile is reloaded on every visible turn, not only the first one.
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    @Override
    protected void refreshUserInfo() {
        super.refreshUserInfo();
        tempImageFile = new File(AppConfig.ShareFileInfo.cropFilePath);
        userInfo = App.getInstance().getUserInfo();
        String height = "--", weight = "--";
        if (userInfo != null) {
            // A height of 0 gives "0", which the check below turns into "--".
            height = userInfo.height + "";
            // The current weight is preferred and divided by 1000 before the KG suffix, so 65500
            // shows as 65.5KG and 65000 as 65.0KG; with no current weight the formatted initial
            // weight is used instead.
            if (userInfo.weightNow > 0) {
                weight = userInfo.weightNow / 1000f + "";
            } else {
                weight = GeoUtils.decimalFormat.format(userInfo.weightInitial / 1000f);
            }
            if (!height.equals("0")) {
                height += "CM";
            } else {
                height = "--";
            }
            // Only the fallback path can give "0", because the current weight is used only when it
            // is above zero.
            if (!weight.equals("0")) {
                weight += "KG";
            } else {
                weight = "--";
            }
            // The marker is only made visible here; this method never hides it again.
            if (userInfo.slq != null && userInfo.slq.equals("Y")) {
                ivWomen.setVisibility(View.VISIBLE);
            }
        }
        setHeightAndWeight(height, weight);
        // These three lines read the user info again, and are skipped when no user is cached.
        if (userInfo != null) {
            tvId.setText("ID:" + App.getInstance().getUserInfo().userDisplayId);
            tvNickname.setText(App.getInstance().getUserInfo().nickName);
            ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, imgHead, ImageOptions.getOptions());
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Every row sends its click to onViewClick through this fragment as the listener.
        punchCardLayout.setOnClickListener(this);
        findView(R.id.relative_evaluation_report).setOnClickListener(this);
        findView(R.id.relative_wo_diary).setOnClickListener(this);
        findView(R.id.relative_wo_record).setOnClickListener(this);
        findView(R.id.relative_wo_nengliceshi).setOnClickListener(this);
        findView(R.id.relative_wo_setting).setOnClickListener(this);
        findView(R.id.rl_info).setOnClickListener(this);
        findView(R.id.relative_my_hb).setOnClickListener(this);
        findView(R.id.img_arrow).setOnClickListener(this);
        findView(R.id.relative_wo_jieying).setOnClickListener(this);
        imgHead.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        imgHead = (RoundedImageView) findView(R.id.img_head);
        tvCm = (TextView) findView(R.id.tv_cm);
        tvKg = (TextView) findView(R.id.tv_kg);
        ivWomen = (ImageView) findView(R.id.iv_women);
        tvNickname = (TextView) findView(R.id.txt_nickname);
        punchCardLayout = (RelativeLayout) findView(R.id.relative_my_punch_card);
        tvId = (TextView) findView(R.id.txt_id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.relative_evaluation_report://评估报告
                startActivity(new Intent(context, LosingWeightReportActivity.class));
                break;
            case R.id.relative_wo_diary://健康日志
                startActivity(new Intent(context, HealthScaleBodyGirthCurveActivity.class));
                break;
            case R.id.relative_wo_record://能量日志
                startActivity(new Intent(context, RecordYunDongActivity.class));
                break;
            case R.id.relative_wo_nengliceshi://测试报告
                startActivity(new Intent(context, LosingWeightBodyTestReportListActivity.class));
                break;
            case R.id.relative_wo_jieying://结营报告
                startActivity(new Intent(context, LosingweightFinishReportListActivity.class));
                break;
            case R.id.relative_wo_setting://设置
                startActivity(new Intent(context, AppSettingActivity.class));
                break;
            case R.id.img_head:
            case R.id.img_arrow://编辑个人信息
                // Request 106 returns to onActivityResult, which reloads the profile only on
                // RESULT_OK.
                startActivityForResult(new Intent(context, MyPersonalDataActivity.class), 106);
                break;
            case R.id.rl_info:
                break;
            case R.id.relative_my_punch_card://打卡记录
                startActivity(new Intent(context, MyPunchCardActivity.class));
                break;
            case R.id.relative_my_hb://红包记录
                startActivity(new Intent(context, RedpocketRecordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            // 本地相册
            case 0:
                // A failed start, including a device with no app for ACTION_PICK, shows a toast
                // instead of throwing.
                Intent loadAlbum = new Intent(Intent.ACTION_PICK);
                loadAlbum.setType("image/*");
                try {
                    startActivityForResult(loadAlbum, 103);
                } catch (Exception e) {
                    showToast("选取图片失败。");
                }
                break;
            // 拍照
            case 1:
                // The camera is not opened here; the permission callback opens it after checking
                // this flag.
                waitingForCamera = true;
                String[] permissionReadExternalStorage = new String[]{Manifest.permission.CAMERA};
                requestPermission(permissionReadExternalStorage);
                break;
            // 查看大图
            case 2:
                // Relies on userInfo from refreshUserInfo; the preview gets the avatar URL with
                // its first "/s/" replaced by "/o/", so .../s/a.jpg becomes .../o/a.jpg.
                if (StringUtils.isNotEmpty(userInfo.headImgUrl)) {
                    Intent intent = new Intent(context, PreviewImageActivity.class);
                    intent.putExtra("anim", true);
                    intent.putExtra("path", userInfo.headImgUrl.replaceFirst("/s/", "/o/"));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        // The sheet closes whatever index was chosen, including unknown ones.
        actionSheet.dismiss();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Other permission grants pass through without opening the camera, because the flag is
        // false for them.
        if (waitingForCamera) {
            Intent loadCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // 7.0 及以上授予 Uri 读权限
            if (Build.VERSION.SDK_INT >= 24) {
                loadCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The camera writes the full photo to cameraFilePath through a FileProvider content
            // Uri; the 101 result reads back that same file.
            cameraUri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", new File(AppConfig.ShareFileInfo.cameraFilePath));
            loadCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(loadCamera, 101);
            waitingForCamera = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 裁剪图片后的返回
        if (requestCode == 102) {
            // Any result other than 0 (RESULT_CANCELED) counts as a finished crop.
            if (resultCode != 0) {
                //取返回后的头像
                headBitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());
                // A crop that left no readable image keeps the old avatar and uploads nothing.
                if (headBitmap == null) {
                    return;
                }
                // The new avatar is shown before the upload; a failed upload makes the handler
                // restore the cached URL.
                imgHead.setImageBitmap(headBitmap);
                ((LosingWeightMyPresenter) presenter).uploadImage(tempImageFile);
            }
        }
        // 拍照的返回
        else if (requestCode == 101) {
            // -1 is RESULT_OK, so a cancelled camera does nothing.
            if (resultCode == -1) {
                // 头像原图 file
                File tempFile = new File(AppConfig.ShareFileInfo.cameraFilePath);
                // The photo file is wrapped as a content Uri again so the cropper can read it.
                cropImage(FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", tempFile));
            }
        } else if (requestCode == 103) {// 选择图片的返回
            // Gallery results ignore resultCode: missing data shows the failure toast, while data
            // without a Uri is dropped silently.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    cropImage(uri);
                }
            } else {
                showToast("选取图片失败。");
            }
        } else if (requestCode == 106) {
            if (resultCode == -1) {
                refreshUserInfo();
            }
        }
    }

    /**
     * 设置裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks for a 1:1, 512x512 crop written to cropFilePath, the same file the 102 result
        // decodes.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        Uri cropUri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", new File(AppConfig.ShareFileInfo.cropFilePath));
        intent.putExtra("output", cropUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // 赋予权限
        ImageUtils.grantUriPermission(context, intent, uri, cropUri);

        // A device with no app for this crop action gets a toast instead of an exception.
        try {
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            showToast("系统未找到裁剪图片处理");
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void sendEmptyMessage(int what) {
        // Pending messages with the same what are removed first, so only the newest result of each
        // kind is handled; handling runs on the handler's looper thread.
        handler.removeMessages(what);
        Message m = new Message();
        m.what = what;
        handler.sendMessage(m);
    }

    @Override
    public void sendMessage(int what, Object obj) {
        handler.removeMessages(what);
        Message m = new Message();
        m.what = what;
        m.obj = obj;
        handler.sendMessage(m);
    }

    @Override
    public void setHeightAndWeight(String height, String weight) {
        tvCm.setText(height);
        tvKg.setText(weight);
    }

    /**
     * Finishes the avatar upload started in onActivityResult; both outcomes close the progress
     * dialog.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 上传头像成功
                case 2:
                    try {
                        // msg.obj must be JSON text holding headImgUrl and integralNum; any
                        // exception here, such as a missing key, lands in the catch and is treated
                        // as a failed upload.
                        JsonObject json = GeoUtils.parseJson(msg.obj.toString());
                        String url = json.get("headImgUrl").getAsString();
                        userInfo.headImgUrl = url;
                        // 上传头像后，保存本地数据
                        UserLosingweightManager.getInstance().saveUserInfo(userInfo);
                        // The avatar is redrawn from the local cropped file, with 200 by 200
                        // passed to loadBitmap, instead of loading the new URL.
                        Uri uri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", tempImageFile);
                        imgHead.setImageBitmap(ImageUtils.loadBitmap(context, uri, 200, 200));

                        uploadDialog = new UploadResultDialog(context).setTitleAndContent("头像上传成功", json.get("integralNum") + "");
                        uploadDialog.show();
                    } catch (Exception e) {
                        showToast("头像上传失败");
                        // Replaces the cropped image shown before the upload with the cached
                        // avatar URL.
                        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, imgHead, ImageOptions.getOptions());
                    }
                    closeProgressDialog();
                    break;
                // 上传头像失败
                case 3:
                    showToast("头像上传失败");
                    // The rejected crop file is removed and the avatar goes back to the cached
                    // URL.
                    if (tempImageFile.exists()) {
                        tempImageFile.delete();
                    }
                    closeProgressDialog();
                    ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, imgHead, ImageOptions.getOptions());
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_losing_weight_my;
    }

}
