/*
 * Shows and edits the signed-in user's profile: nickname, sex, height, initial weight, birth year
 * and month, and avatar. initData copies the stored values from App's user into local fields.
 * Wheel-picker dialogs then overwrite those fields and their labels. When isInfoChanged finds a
 * difference, leaving by the header back button or the back key passes the fields to
 * PersonalInfoPresenter.updateUserInfo. An avatar change goes through an action sheet, a
 * permission check, the photo selector or camera, a system crop into the logon image path and
 * presenter.uploadHeadImage, whose outcome comes back to uploadHandler as message 2 or 3.
 */
package com.zenrelio.dllw.activities.commons;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.common.PersonalInfoPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.views.common.PersonalInfoView;
import com.zenrelio.dllw.widgets.ActionSheet;
import com.zenrelio.dllw.widgets.CustomToast;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.zenrelio.imagepicker.activities.PhotoSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import picker.IntentUtil;
import picker.RequestCodes;

/**
 * 用户信息资料修改界面，个人资料信息
 */
public class MyPersonalDataActivity extends BaseActivity implements PersonalInfoView, ActionSheet.ActionSheetListener {
    /**
     * Created in bindViews; initData calls loadUserInfo on it, so bindViews has to run before
     * initData.
     */
    private PersonalInfoPresenter presenter;
    private TextView accountIdView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView heightView;
    private TextView weightView;
    private TextView birthdayView;
    private CWheelPickerDialog wheelPicker;
    /**
     * Lower and upper bounds for the birthday picker, set in initData; selectedCalendar carries
     * the edited birth year and month into the picker.
     */
    private Calendar minDateCalendar = Calendar.getInstance();
    private Calendar maxDateCalendar = Calendar.getInstance();
    private Calendar selectedCalendar = Calendar.getInstance();

    private RoundedImageView headImageView;
    private ActionSheet actionSheet;
    private Bitmap photoBitmap;

    private UserLosingweightInfo userInfo;

    /**
     * 0 opens the photo selector and 1 opens the camera. It is set in onSheetItemClick before the
     * permission check, so onPermissionGranted knows which one to open, whether it runs at once or
     * after a grant.
     */
    private int sourceType;
    /**
     * FileProvider URI of the shot image path. It is set just before the camera starts and read
     * back on request 101 to start the crop.
     */
    private Uri cameraUri;
    /**
     * Names the same logon image path that cropImage writes to, so the crop result, the upload and
     * the post-upload preview all read this one file.
     */
    private File photoFile;
    private CustomToast toast;

    /**
     * These defaults stay only when App has no user; otherwise initData overwrites them. They hold
     * the edited values until they are saved on leaving.
     */
    private int birthYear = 1988; // 出生日期
    private int birthMonth = 8;
    private int height = 170;   // 身高
    private float weight = 80;  // 体重
    private String sex;
    /**
     * Set only by onAvatarChanged; once it is true, isInfoChanged reports a change whatever the
     * other fields hold.
     */
    private boolean infoChanged;

    /**
     * 读取图片所需的权限
     *
     * @return
     */
    private String[] getReadPermission() {
        List<String> requestPermissions = new ArrayList<>();

        // From Android 13 (TIRAMISU) on, reading images needs READ_MEDIA_IMAGES alone; older
        // releases get read and write external storage. The check and the request both call this
        // method, so they use the same set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return requestPermissions.toArray(new String[0]);
    }

    /**
     * 头像上传结果的处理
     */
    public Handler uploadHandler = new Handler() {
        // The handler is built on the activity's thread when the activity is constructed, so
        // messages posted by sendEmptyMessage and sendMessageWithData are handled there. Code 2
        // carries a JSON reply, code 3 reports a failure, and any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    try {
                        // 解析返回数据
                        JsonObject json = JsonUtils.parseObject(msg.obj.toString());
                        // A missing headImgUrl key, a null obj or text that is not JSON throws
                        // here and lands in the catch, which shows the stored avatar again.
                        String url = json.get("headImgUrl").getAsString();
                        userInfo.headImgUrl = url;
                        DataObjectDao.getInstance().saveWithMode(userInfo, 0);

                        // Shows the cropped local file, scaled to 200 by 200, instead of
                        // downloading the new URL.
                        headImageView.setImageBitmap(ImageUtils.decodeUri(MyPersonalDataActivity.this, FileProvider
                                .getUriForFile(MyPersonalDataActivity.this, "com.zenrelio.dllw.provider",
                                        photoFile), 200, 200));
                        // integralNum from the reply is passed as the toast's second text; if the
                        // key is missing, String.valueOf turns it into "null".
                        toast = new CustomToast(MyPersonalDataActivity.this).setContent("头像上传成功", String.valueOf(json.get("integralNum")));
                        toast.show();
                        // Marks the result OK so the caller sees a change even if the user then
                        // leaves without editing anything else.
                        setResult(RESULT_OK);
                    } catch (Exception e) {
                        showToast("头像上传失败");
                        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImageView, CommonUtils.getAvatarImageOptions());
                    }
                    // Runs after both success and a caught failure, so the progress dialog closes
                    // either way.
                    closeProgressDialog();
                }
                break;
                case 3:
                    showToast("头像上传失败");
                    // Deletes the cropped file on this path; the catch in case 2 leaves it in
                    // place.
                    if (photoFile.exists()) photoFile.delete();
                    ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImageView, CommonUtils.getAvatarImageOptions());
                    closeProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void showHeadImage(Bitmap bitmap) {
        headImageView.setImageBitmap(bitmap);
    }

    @Override
    public void setAccountId(String accounId) {
        accountIdView.setText(accounId);
    }

    /**
     * Asks an external crop activity to cut a 1:1 region of uri and save it at 512 by 512 to the
     * logon image path, which photoFile also names; the result comes back on request 102. Read and
     * write access is granted both by intent flags and through ImageUtils.grantUriPermissions for
     * the source and output URIs.
     */
    public void cropImage(Uri uri) {
        // 打开系统默认图片剪切程序进行裁剪。
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        File file = new File(AppConstants.PathConstants.logonImagePath);

        Uri imageUri =
                FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", file); // 裁剪结果保存位置

        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);// 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 512);// 输出图片大小
        cropIntent.putExtra("outputY", 512);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("noFaceDetection", true); // 人脸识别
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ImageUtils.grantUriPermissions(this, cropIntent, new Uri[]{uri, imageUri});

        // Starting the crop throws when no activity handles the crop action; the user then gets a
        // toast and the avatar stays unchanged.
        try {
            startActivityForResult(cropIntent, 102);
        } catch (Exception e) {
            showToast("系统未找到裁剪图片处理");
        }
    }

    /**
     * Indexes follow the three titles set in onViewClick: 0 picks an image, 1 takes a photo, 2
     * previews the current avatar. If a permission is missing, a dialog explains it and its right
     * button requests it; if it is already held, onPermissionGranted runs at once. The sheet is
     * dismissed whatever the index.
     */
    @Override
    public void onSheetItemClick(
            ActionSheet actionSheet,
            int index) {
        switch (index) {
            case 0:
                sourceType = 0;

                if (!PermissionUtils.hasPermissions(this, getReadPermission())) {
                    showMessageDialog(getString(R.string.request_permission_tip_read), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            requestPerssions(getReadPermission());
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
                } else {
                    onPermissionGranted();
                }
                break;
            case 1:
                sourceType = 1;

                if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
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
                } else {
                    onPermissionGranted();
                }

                break;
            case 2:
                if (StringDateUtils.isNotEmpty(userInfo.headImgUrl)) {
                    Intent intent = new Intent(this, PreviewImageActivity.class);
                    intent.putExtra("anim", true);
                    // Replaces the first "/s/" in the URL with "/o/", so host/s/a.jpg becomes
                    // host/o/a.jpg; an empty URL opens nothing.
                    intent.putExtra("path", userInfo.headImgUrl.replaceFirst("/s/", "/o/"));
                    startActivity(intent);
                }
                break;
        }
        this.actionSheet.dismiss();
    }

    @Override
    public void onActionSheetDismissed(
            ActionSheet actionSheet,
            boolean isCancel) {
    }

    @Override
    public void onAccountEvent(
            String event,
            String msg) {

    }

    @Override
    public void onBackRequested() {
        finish();
    }

    /**
     * Request 1 returns from nickname editing, 101 from the camera, 102 from the crop, 103 from a
     * content pick, and the selector code from PhotoSelectorActivity. Every image path ends in
     * cropImage, and only the crop result starts an upload.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a nickname save, the label is read again from App's user rather than from the
        // returned intent, and the result is marked OK for the caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            nicknameView.setText(App.getInstance().getUserInfo().nickName);
            setResult(RESULT_OK);
        }

        if (requestCode == 102) { // 裁剪完的回调
            // 0 is RESULT_CANCELED, so a cancelled crop leaves the avatar as it was.
            if (resultCode == 0) {
                return;
            }
            // The crop wrote to the path that photoFile names. A null bitmap means nothing
            // readable was written there, and no upload starts.
            photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if (photoBitmap != null) {
                headImageView.setImageBitmap(photoBitmap);
                presenter.uploadHeadImage(photoFile);
            }
        } else if (requestCode == 101) { // 拍照
            // The camera has written to cameraUri set in onPermissionGranted.
            if (resultCode == RESULT_OK) {

                cropImage(cameraUri);
            }
        } else if (requestCode == 103) { // 选取本地图片
            if (resultCode == RESULT_OK) {
                if (null == data) {
                    showToast("选取图片失败。");
                    return;
                }
                Uri origUri = data.getData();
                // 对选取图片进行裁剪
                if (origUri != null) {
                    cropImage(origUri);
                }
            }
        } else if (requestCode == RequestCodes.REQUEST_CODE_SELECT_PHOTO) { // 相册选择图片
            // A result without extras is dropped before IntentUtil tries to read a path from it.
            if (data == null || data.getExtras() == null) {
                return;
            }
            String path = IntentUtil.getPhotoPath(data);
            if (StringDateUtils.isNotEmpty(path)) {
                try {
                    // The chosen file path is wrapped in a FileProvider URI; getUriForFile throws
                    // for a path outside the provider's configured roots, and that is reported as
                    // a failed pick.
                    cropImage(FileProvider
                            .getUriForFile(MyPersonalDataActivity.this, "com.zenrelio.dllw.provider", new File(path)));
                } catch (Exception e) {
                    showToast(getString(R.string.pic_select_failed));
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // The back key saves the same way as the header back button, then passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInfoChanged()) {
                presenter.updateUserInfo(1, birthMonth, birthYear, height, sex, (int) (weight * 1000));
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();

        // sourceType comes from the last sheet choice: 0 opens the app's selector limited to one
        // image, and any other value opens the camera.
        if (sourceType == 0) {
            Intent photoIntent = new Intent(this, PhotoSelectorActivity.class);
            photoIntent.putExtra("key_max", 1);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(photoIntent, RequestCodes.REQUEST_CODE_SELECT_PHOTO);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //启动系统相机
            File file = new File(AppConstants.PathConstants.shotImagePath);
            // The camera writes its photo to this URI, and request 101 in onActivityResult crops
            // from cameraUri, so it has to be set before the launch.
            cameraUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 将拍取的照片保存到指定URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the upload toast so it does not stay on screen after the activity stops.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_personal_data;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.linear_user_head).setOnClickListener(this);
        findViewById(R.id.linear_user_nickname).setOnClickListener(this);
        findViewById(R.id.linear_user_sex).setOnClickListener(this);
        findViewById(R.id.linear_user_height).setOnClickListener(this);
        findViewById(R.id.linear_user_initial_weight).setOnClickListener(this);
        findViewById(R.id.linear_user_data_health).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initWheelPicker();
        presenter.loadUserInfo();
        photoFile = new File(AppConstants.PathConstants.logonImagePath);

        // With no user in App, the fields keep their defaults, the labels keep what the layout
        // gives them and no avatar is loaded.
        userInfo = App.getInstance().getUserInfo();
        if (App.getInstance().getUserInfo() != null) {
            birthYear = App.getInstance().getUserInfo().birthYear;
            birthMonth = App.getInstance().getUserInfo().birthMonth;
            height = App.getInstance().getUserInfo().height;
            weight = App.getInstance().getInitialWeight();
            sex = App.getInstance().getUserInfo().sex;

            nicknameView.setText(App.getInstance().getUserInfo().nickName);
            // Any sex other than female, null included, is shown as male.
            sexView.setText(UserLosingweightInfo.Gender.female.equals(App.getInstance().getUserInfo().sex) ? "女" : "男");
            heightView.setText(App.getInstance().getUserInfo().height + "cm");
            weightView.setText(ScaleUtils.formatWeightValue(App.getInstance().getInitialWeight()) + " kg");
            birthdayView.setText(App.getInstance().getUserInfo().birthYear + "-" + App.getInstance().getUserInfo().birthMonth);

            // 加载头像
            ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImageView, CommonUtils.getAvatarImageOptions());
        }
        // The earliest birthday goes back 60 years from the current year and the latest is today
        // minus 18 years, so the picker covers ages from 18 to about 60.
        minDateCalendar.set(minDateCalendar.get(Calendar.YEAR) - 60, 1, 1);
        maxDateCalendar.add(Calendar.YEAR, -18);
    }

    @Override
    protected void bindViews() {
        presenter = new PersonalInfoPresenter(this);
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.my_personal_data), 0, "", 0, this, "", 0, null);
        accountIdView = findViewById(R.id.my_account_id);

        nicknameView = findViewById(R.id.text_nickname);
        sexView = findViewById(R.id.text_sex);
        heightView = findViewById(R.id.text_height);
        weightView = findViewById(R.id.text_initial_weight);
        birthdayView = findViewById(R.id.text_data_health);
        headImageView = findViewById(R.id.img_head_portrait);
    }


    @Override
    public void onAvatarChanged(Bitmap avatar) {
        headImageView.setImageBitmap(avatar);
        infoChanged = true;
    }

    @Override
    public void sendEmptyMessage(int msg) {
        // Any message with the same code that is still queued is dropped first, so only the latest
        // result for each code is handled.
        uploadHandler.removeMessages(msg);
        Message message = new Message();
        message.what = msg;
        uploadHandler.sendMessage(message);
    }

    @Override
    public void sendMessageWithData(int msg, Object obj) {
        // Works like sendEmptyMessage but carries obj, which case 2 of the handler parses as JSON.
        uploadHandler.removeMessages(msg);
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        uploadHandler.sendMessage(message);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                if (isInfoChanged()) {
                    // Saves only when something differs. Weight is scaled by 1000 and truncated to
                    // an int, so 80.5 becomes 80500. The first argument is 1 both here and on the
                    // back key.
                    presenter.updateUserInfo(1, birthMonth, birthYear, height, sex, (int) (weight * 1000));
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.linear_user_head:
                // The ActionSheet style theme is applied before the sheet is built; its three
                // titles map to indexes 0, 1 and 2 in onSheetItemClick.
                setTheme(R.style.ActionSheetStyleIOS7);
                actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager(), findViewById(R.id.rootView))
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("选择图片", "拍照", "查看大头像")
                        .setCancelableOnTouchOutside(true)
                        .setListener(this)
                        .show();
                break;
            case R.id.linear_user_nickname:
                startActivityForResult(new Intent(this, UpdateNicknameActivity.class), 1);
                break;
            case R.id.linear_user_sex:
                // Sex, height, weight and birthday can be edited only while getLossweightStatus
                // returns "N" or "BEFORE_CLASS_IN"; for any other status the click does nothing.
                if (!App.getInstance().getLossweightStatus().equals("N") && !App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    break;
                }
                // A new picker is built for each field, and the tag tells OnValue which field the
                // chosen value belongs to.
                initWheelPicker();
                wheelPicker.setTag(3);
                String sexOrg = App.getInstance().getUserInfo().sex;
                // The preselected item comes from App's stored sex, not the local sex field;
                // anything other than male selects index 1.
                int selected = UserLosingweightInfo.Gender.male.equals(sexOrg) ? 0 : 1;
                wheelPicker.setTextItems(new String[]{"男", "女"}, selected);
                wheelPicker.show();
                break;
            case R.id.linear_user_height:
                if (!App.getInstance().getLossweightStatus().equals("N") && !App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    break;
                }
                initWheelPicker();
                wheelPicker.setTag(0);
                // Height runs from 115 to 225 and starts at the currently edited value; the weight
                // picker below runs from 40 to 200 with one decimal place.
                wheelPicker.setIntegerRange(115, 225, height);
                wheelPicker.show();
                break;
            case R.id.linear_user_initial_weight:
                if (!App.getInstance().getLossweightStatus().equals("N") && !App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    break;
                }
                initWheelPicker();
                wheelPicker.setTag(2);
                wheelPicker.setDecimalRange(40f, 200f, weight, 1);
                wheelPicker.show();
                break;
            case R.id.linear_user_data_health:
                if (!App.getInstance().getLossweightStatus().equals("N") && !App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    break;
                }
                initWheelPicker();
                wheelPicker.setTag(1);
                // birthMonth counts from 1 and Calendar.set from 0.
                selectedCalendar.set(birthYear, birthMonth - 1, 1);
                wheelPicker.setDateRange(minDateCalendar, maxDateCalendar, selectedCalendar, false);
                wheelPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces wheelPicker with a new dialog whose listener writes the picked value into the local
     * field and label chosen by tag: 0 height, 1 birth year and month, 2 weight, 3 sex. Nothing is
     * saved here; saving waits until the user leaves the screen.
     */
    private void initWheelPicker() {
        wheelPicker = null;
        wheelPicker = new CWheelPickerDialog(this, new DialogWheelClickListener() {
            @Override
            public void OnValue(int tag, CWheelPickerDialog.PickerType pickerType, String value,
                                int itemPos, int[] result) {
                switch (tag) {
                    case 0:
                        height = Integer.valueOf(value);
                        // value is the picker's text, for example "170", shown here with a cm
                        // suffix.
                        heightView.setText(value + "cm");
                        break;
                    case 1:
                        // result[0] is the year and result[1] the month as the picker reports
                        // them, shown as, for example, 1988-8.
                        birthYear = result[0];  // 年
                        birthMonth = result[1]; // 月
                        birthdayView.setText(birthYear + "-" + birthMonth);
                        break;
                    case 2:
                        weight = Float.parseFloat(value);
                        weightView.setText(ScaleUtils.formatWeightValue(weight) + " kg");
                        break;
                    case 3:
                        // Maps the label back to a Gender constant; any label other than 男 becomes
                        // female.
                        sex = "男".equals(value) ? UserLosingweightInfo.Gender.male : UserLosingweightInfo.Gender.female;
                        sexView.setText(UserLosingweightInfo.Gender.female.equals(sex) ? "女" : "男");
                        break;
                }
            }

            @Override
            public void OnCancel() {

            }
        });
    }

    /**
     * A new avatar always counts as a change; otherwise the edited fields are compared to the
     * stored user. Weight is compared as an exact float, and a null sex is compared like any value.
     */
    private boolean isInfoChanged() {
        if (infoChanged) {
            return infoChanged;
        }

        // Reads App's user afresh on each call. For example, with birth year 1988 unchanged but
        // height edited from 170 to 172, it returns true.
        if (birthYear != App.getInstance().getUserInfo().birthYear || birthMonth != App.getInstance().getUserInfo().birthMonth
                || height != App.getInstance().getUserInfo().height || weight != App.getInstance().getInitialWeight()
                || !TextUtils.equals(sex, App.getInstance().getUserInfo().sex)) {
            return true;
        } else {
            return false;
        }
    }
}
