/*
 * Runs the "my" profile page: it shows height, weight, ID, nickname and avatar from the app's
 * cached user info, and opens a different screen for each tappable entry. To change the avatar,
 * the user picks from the action sheet. The gallery result, or a camera shot saved to
 * shotImagePath, goes to the system crop activity, which writes a 512x512 image to logonImagePath.
 * The crop result is decoded, shown at once and handed to the presenter for upload. The view
 * callbacks sendMessage and sendEmptyMessage post to the handler, which applies the upload
 * outcome: what 2 is success with a JSON string, what 3 is failure.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.AppSettingActivity;
import com.zenrelio.dllw.activities.commons.HealthScaleBodyGirthCurveActivity;
import com.zenrelio.dllw.activities.commons.MyPersonalDataActivity;
import com.zenrelio.dllw.activities.commons.PreviewImageActivity;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.activities.device.SmartDevicesActivity;
import com.zenrelio.dllw.activities.health.HealthPeriodReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReportListActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportListActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.FileUploadPresenter;
import com.zenrelio.dllw.utils.ImageCompressor;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.ActionSheet;
import com.zenrelio.dllw.widgets.CustomToast;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.FileUploadView;

import java.io.File;

/**
 * 我的界面
 */

public class MyWeightFragment extends BaseFragment<FileUploadPresenter> implements
        FileUploadView, ActionSheet.ActionSheetListener {

    /**
     * Request codes matched in onActivityResult; camera capture uses the literal 101 in both
     * onPermissionGranted and onActivityResult, so these values must stay different from it.
     */
    private static final int CUT = 102; //裁剪
    private static final int PICTURE = 103; //从图库选取
    private static final int EDIT_PERSONAL_INFO = 106; //打开编辑资料界面，修改信息后返回

    // 图片
    private RoundedImageView headImage;
    private TextView heightText, weightText;
    private ImageView femaleIcon;
    private TextView userIdText, nicknameText;
    private RelativeLayout punchCardLayout;
    private Bitmap avatarBitmap;//头像bitmap
    /**
     * Points at logonImagePath, the same file startCrop tells the crop activity to write, so the
     * upload and the handler both read the latest crop; it is null until initData has run.
     */
    private File avatarFile;//头像file
    private ActionSheet actionSheet;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment, where touching views is allowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // 通知失败
                    showToast("头像上传失败");
                    // Removes the failed crop so a later CUT result cannot decode and upload it
                    // again; this relies on initData having set avatarFile.
                    if (avatarFile.exists()) {
                        avatarFile.delete();
                    }
                    closeProgressDialog();
                    // The cropped bitmap was already put in headImage before upload, so failure
                    // reloads the previous server avatar to undo that.
                    ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage, ImageOptionsUtil.getAvatarImageOptions());
                    break;
                case 2:
                    try {
                        // Expects msg.obj to be a JSON object with headImgUrl; if that key is
                        // missing, Gson's get returns null and getAsString throws, which lands in
                        // the catch and is treated as a failed upload.
                        JsonObject obj = JsonUtils.parseObject(msg.obj.toString());
                        userInfo.headImgUrl = obj.get("headImgUrl").getAsString();
                        // Persists the updated user object so the new URL outlives this screen.
                        DataObjectDao.getInstance().saveNewObject(userInfo);
                        //加载新的头像
                        Uri imageUri = FileProvider
                                .getUriForFile(MyWeightFragment.this.context, "com.zenrelio.dllw.provider", avatarFile);
                        // Decodes the local crop with sampling bounded near 200x200 instead of
                        // downloading the new URL.
                        headImage.setImageBitmap(ImageCompressor.decodeUriSampled(context, imageUri,
                                200, 200));
                        // The integralNum element is turned into text by string concatenation and
                        // shown as the toast's second value.
                        toast = new CustomToast(context).setContent("头像上传成功",
                                obj.get("integralNum") + "");
                        toast.show();
                    } catch (Exception e) {
                        showToast("头像上传失败");
                        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage, ImageOptionsUtil.getAvatarImageOptions());
                    }
                    // Reached after both the success path and the catch, so the progress dialog
                    // closes on either outcome.
                    closeProgressDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    //拍照uri
    private Uri cameraUri;
    //拍照权限请求标记
    private boolean cameraPermissionRequested;
    //吐丝
    private CustomToast toast;
    private UserLosingweightInfo userInfo;

    public static MyWeightFragment newInstance() {
        return new MyWeightFragment();
    }

    @Override
    public void onSheetItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0: //从图库选取
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, PICTURE);
                } catch (Exception e) {
                    showToast("选取图片失败。");
                }
                break;
            case 1: //拍照
                // Without camera permission, an explanation dialog comes first, and only its right
                // button goes on to the system request; the left button just closes it.
                if (!PermissionUtils.hasPermissions(context, Manifest.permission.CAMERA)) {
                    this.showMessageDialog(getString(R.string.request_permission_tip_camera), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                        @Override
                        public void doMiddle() {

                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            // Marks the coming grant as a camera request so onPermissionGranted
                            // knows to launch capture.
                            cameraPermissionRequested = true;
                            requestPermissions2(new String[]{Manifest.permission.CAMERA});
                        }

                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }
                    });
                } else {
                    // The request is made even when permission is already held, so that the
                    // granted callback opens the camera; the flag is set on this path too.
                    cameraPermissionRequested = true;
                    requestPermissions2(new String[]{Manifest.permission.CAMERA});
                }
                break;
            case 2: //查看大图
                // Preview only runs when an avatar URL exists. The first "/s/" segment is swapped
                // for "/o/", so ".../s/a.jpg" becomes ".../o/a.jpg". A URL without "/s/" is passed
                // unchanged.
                if (StringUtils.isNotBlank(userInfo.headImgUrl)) {
                    Intent intentPreview = new Intent(context, PreviewImageActivity.class);
                    intentPreview.putExtra("anim", true);
                    intentPreview.putExtra("path", userInfo.headImgUrl.replaceFirst("/s/", "/o/"));
                    startActivity(intentPreview);
                }
                break;
            default:
                break;
        }
        this.actionSheet.dismiss();
    }

    @Override
    public void onActionSheetDismissed(ActionSheet actionSheet, boolean dismiss) {

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected FileUploadPresenter createPresenter() {
        // The presenter receives this fragment as its view, which is how upload results reach
        // sendMessage and sendEmptyMessage.
        return new FileUploadPresenter(this, getArguments());
    }

    /**
     * 处理各入口的点击跳转
     */
    @Override
    protected void onViewClicked(View v) {
        // Dispatches by view id for every listener set in initListeners; ids without a case fall
        // out of the switch after the base call.
        super.onViewClicked(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.relative_my_punch_card: // 我的打卡
                intent = new Intent(context, MyPunchCardActivity.class);
                startActivity(intent);
                break;
            case R.id.img_arrow:
            case R.id.img_head: //个人中心
                intent = new Intent(context, MyPersonalDataActivity.class);
                // Started for a result so that returning with RESULT_OK re-runs initData and shows
                // the edited profile.
                startActivityForResult(intent, EDIT_PERSONAL_INFO);
                break;
            case R.id.relative_wo_setting:// 设置
                intent = new Intent(context, AppSettingActivity.class);
                startActivity(intent);
                break;

            case R.id.relative_evaluation_report: // 对比报告
                intent = new Intent(context, LosingWeightReportActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_wo_diary: // 身体围度
                intent = new Intent(context, HealthScaleBodyGirthCurveActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_wo_record: // 减肥训练日记
            {
                intent = new Intent(context, RecordYunDongActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.relative_wo_nengliceshi: //能力测试列表
                intent = new Intent(context, LosingWeightBodyTestReportListActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_my_hb:  //我的红包
                intent = new Intent(context, RedpocketRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_wo_jieying:  //结营战报
                intent = new Intent(context, LosingweightFinishReportListActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_devices:
                intent = new Intent(context, SmartDevicesActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_evaluation_period:
                intent = new Intent(context, HealthPeriodReportActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Fixes the avatar file path that startCrop, the CUT result and the handler all share.
        avatarFile = new File(AppConstants.PathConstants.logonImagePath);
        userInfo = App.getInstance().getUserInfo();
        // Placeholders shown when there is no user info or a value is zero.
        String cm = "--";
        String kg = "--";
        if (userInfo != null) {
            cm = userInfo.height + "";
            // Stored weights are divided by 1000 before formatting, so a stored 65500 is passed as
            // 65.5f; the current weight is used when above zero, otherwise the initial one.
            kg = userInfo.weightNow > 0 ? ScaleUtils
                    .formatWeightValue(userInfo.weightNow / 1000.f)
                    : ScaleUtils.formatWeightValue(userInfo.weightInitial / 1000.f);
            // Height 0 becomes "--" and 170 becomes "170CM"; for weight, only a formatter result
            // of exactly "0" becomes "--", otherwise "KG" is appended.
            cm = cm.equals("0") ? "--" : cm + "CM";
            kg = kg.equals("0") ? "--" : kg + "KG";
            // The icon needs slq equal to "Y" and a female gender; this method only ever makes it
            // visible and never hides it again.
            if (userInfo.slq != null && userInfo.slq.equals("Y") && UserLosingweightInfo.Gender.female.equals(App.getInstance().getUserInfo().sex)) {
                femaleIcon.setVisibility(View.VISIBLE);
            }
        }
        setBodyData(cm, kg);
        // Unlike the guarded block above, these reads need App's user info to be non-null.
        userIdText.setText("ID:" + App.getInstance().getUserInfo().userDisplayId);
        nicknameText.setText(App.getInstance().getUserInfo().nickName);
        //加载头像
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage, ImageOptionsUtil.getAvatarImageOptions());
    }


    @Override
    protected void initListeners() {
        // Each registered view routes its click to onViewClicked through this fragment as the
        // listener.
        super.initListeners();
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
        headImage.setOnClickListener(this);
        findView(R.id.relative_devices).setOnClickListener(this);
        findView(R.id.relative_evaluation_period).setOnClickListener(this);
    }

    /**
     * 裁剪图片
     */
    public void startCrop(Uri uri) {
        // Sends the chosen image to the system crop action for a 1:1 crop scaled to 512x512,
        // written to logonImagePath, where the CUT result reads it back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        Uri outUri = FileProvider.getUriForFile(context,
                "com.zenrelio.dllw.provider", new File(
                        AppConstants.PathConstants.logonImagePath));
        // Both the source URI and the output URI are granted, so the crop app can read the source
        // and write the output when they are FileProvider URIs.
        Uri[] imageUris = new Uri[]{uri, outUri};
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 输出是X方向的比例
        intent.putExtra("aspectY", 1); // 输出是Y方向的比例
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true); // 是否保留比例
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ImageCompressor.grantUriPermissionsToApps(context, intent, imageUris);
        try {
            // Devices without a crop handler throw here, and the user gets a toast instead of a
            // crash.
            startActivityForResult(intent, CUT);
        } catch (Exception e) {
            showToast("系统未找到裁剪图片处理");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case CUT: //裁剪返回
                // Any result other than RESULT_CANCELED counts. If the file is missing or cannot
                // be decoded, decodeFile returns null, and both display and upload are skipped.
                if (resultCode != Activity.RESULT_CANCELED) {
                    avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                    if (avatarBitmap != null) {
                        headImage.setImageBitmap(avatarBitmap);
                        presenter.uploadFile(avatarFile);
                    }
                }
                break;
            case 101: //拍照返回
                // Only a confirmed shot is cropped; the image is read from shotImagePath, the
                // EXTRA_OUTPUT given in onPermissionGranted.
                if (resultCode == Activity.RESULT_OK) {
                    File cameraFile = new File(AppConstants.PathConstants.shotImagePath);
                    startCrop(FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", cameraFile));
                }
                break;
            case PICTURE: //相册选取
                // The result code is not checked here; only a null intent or a null data URI stops
                // the crop.
                if (intent == null) {
                    showToast("选取图片失败。");
                    return;
                }
                Uri uri = intent.getData();
                if (uri != null) {
                    startCrop(uri);
                }
                break;
            case EDIT_PERSONAL_INFO: //编辑信息
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
            // The EDIT_PERSONAL_INFO case has no break and falls into default, which does nothing
            // more.
            default:
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Capture only starts when the grant follows a camera request; clearing the flag
        // afterwards keeps later grants from opening the camera again.
        if (cameraPermissionRequested) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraUri = FileProvider.getUriForFile(context,
                    "com.zenrelio.dllw.provider", new File(
                            AppConstants.PathConstants.shotImagePath));
            // The photo is written to shotImagePath, where the 101 case in onActivityResult
            // expects to find it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 101);
            cameraPermissionRequested = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setBodyData(String height, String weight) {
        heightText.setText(height);
        weightText.setText(weight);
    }

    @Override
    public void sendEmptyMessage(int what) {
        // Pending messages with the same what are dropped first, so only the most recent result of
        // that kind is handled; sendMessage below does the same.
        handler.removeMessages(what);
        android.os.Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);

    }

    //初始化视图
    @Override
    protected void initViews() {
        super.initViews();
        headImage = (RoundedImageView) findView(R.id.img_head);
        heightText = ((TextView) findView(R.id.tv_cm));
        weightText = (TextView) findView(R.id.tv_kg);
        femaleIcon = (ImageView) findView(R.id.iv_women);
        nicknameText = (TextView) findView(R.id.txt_nickname);
        punchCardLayout = (RelativeLayout) findView(R.id.relative_my_punch_card);
        userIdText = (TextView) findView(R.id.txt_id);
    }

    @Override
    public void sendMessage(int what, Object obj) {
        handler.removeMessages(what);
        android.os.Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_losing_weight_my;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Reloads the profile each time the tab becomes visible so changes made on other screens
        // appear.
        if (isVisibleToUser) {
            initData();
        }
    }
}
