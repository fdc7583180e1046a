/*
 * Builds a check-in post from one image. The image arrives in the launching intent's "imageUri"
 * extra and can be replaced from the album or the camera. The user adds text tags on the image
 * through PictureTagLayout. For forum type 0 they can also add one preset tag from the five
 * feeling radio buttons. Publishing draws the tag container into a bitmap, writes it as JPEG to
 * tempImagePath and hands it to CardEditPresenter. The presenter's outcome arrives through
 * onPunchSuccess or onPunchFailed. The fields imagePath, addingTag and the static tempImagePath
 * carry state between these steps.
 */
package com.zenrelio.dllw.activities.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.community.CardEditPresenter;
import com.zenrelio.dllw.utils.ImageCompressor;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.widgets.PictureTagLayout;
import com.zenrelio.dllw.widgets.widgetlistener.OnAddTagListener;
import com.zenrelio.imagepicker.activities.PhotoSelectorActivity;
import com.zenrelio.imagepicker.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imaging.BitmapUtils;
import picker.RequestCodes;

public class LosingWeightPunchCardEditActivity extends BaseActivity {
    private PictureTagLayout tagLayout;
    private EditText tagInput;
    /**
     * Set when PictureTagLayout reports an add request, and cleared after a tag is added. It
     * decides whether addTag places the tag at the point selected on the image or uses the
     * layout's default placement.
     */
    private boolean addingTag;
    private ImageView tagBackground;
    private String imagePath;
    /**
     * Static and shared by every instance. It is the camera's output file and is later overwritten
     * by the JPEG that submitPunchCard uploads. confirmExit treats its existence as a sign of
     * unsaved work.
     */
    public static String tempImagePath = AppConstants.PathConstants.logoDirPath + "temp.jpg";
    private RelativeLayout tagContent;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private View selectTypeView;
    private View selectStateView;
    /**
     * Filled only by initStateButtons, which runs only for forum type 0. The btn_sure listener is
     * attached in that same method, so the loop over these buttons is reached only after they are
     * set.
     */
    RadioButton[] stateButtons = new RadioButton[5];
    private int forumType;
    private CardEditPresenter presenter;

    @Override
    protected void bindViews() {
        presenter = new CardEditPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_punch_card_edit;
    }

    @Override
    protected void setListeners() {
        // selectTypeView is assigned in initView, so initView must run before this method or this
        // line throws a NullPointerException.
        selectTypeView.setOnClickListener(this);
        tagLayout = findViewById(R.id.ptl_tag);
        tagLayout.setListener(new OnAddTagListener() {
            @Override
            public void onAdd() {
                // Posts the focus change to the UI thread because the callback may come from the
                // tag layout off the main thread. It puts focus and the keyboard on the tag input,
                // ready for addTag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addingTag = true;
                        tagInput.setFocusable(true);
                        tagInput.setFocusableInTouchMode(true);
                        tagInput.requestFocus();
                        showKeyboard(tagInput);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        App.getInstance().isLosingWeightUserIn();
        // Finishes the activity when the intent has no extras or no usable "imageUri".
        loadInitialImage(getIntent());
    }

    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        registerHeadComponent("", 0, "", 0, this, "发布", 0, this);
        // forumType falls back to 0 when the extra is missing, and that value is sent on submit.
        forumType = getIntent().getIntExtra("forumType", 0);
        tagInput = findViewById(R.id.edt_tag_input);
        tagContent = findViewById(R.id.tag_content);
        tagBackground = findViewById(R.id.iv_tagback);
        findViewById(R.id.btn_tag_add).setOnClickListener(this);
        findViewById(R.id.iv_rotate_picture).setOnClickListener(this);
        findViewById(R.id.iv_edit_album).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        selectTypeView = findViewById(R.id.select_type);
        selectStateView = findViewById(R.id.select_state);

        // The same extra is read again with -1 as its default, so a missing extra reaches the
        // blank-title branch instead of the type-0 branch. Only type 0 shows the feeling panel.
        int type = getIntent().getIntExtra("forumType", -1);
        TextView titleText = findViewById(R.id.txt_header);
        if (type == 0) {
            titleText.setText("运动打卡");
            selectStateView.setVisibility(View.VISIBLE);
            initStateButtons();
        } else if (type == 1) {
            titleText.setText("早餐打卡");
        } else if (type == 2) {
            titleText.setText("中餐打卡");
        } else if (type == 3) {
            titleText.setText("晚餐打卡");
        } else if (type == 4) {
            titleText.setText("加餐打卡");
        } else {
            titleText.setText("");
        }
    }

    public void initStateButtons() {
        stateButtons[0] = selectStateView.findViewById(R.id.checkbox_very);
        stateButtons[1] = selectStateView.findViewById(R.id.checkbox_somewhat);
        stateButtons[2] = selectStateView.findViewById(R.id.checkbox_just_fine);
        stateButtons[3] = selectStateView.findViewById(R.id.checkbox_relaxed);
        stateButtons[4] = selectStateView.findViewById(R.id.checkbox_very_relaxed);

        TextView okBtn = selectStateView.findViewById(R.id.btn_sure);
        okBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns before the tag interface is shown.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Each helper checks the request code itself, so at most the matching one acts. The
        // add-tag interface is shown after any successful result.
        createPhotoUri(requestCode);
        handleAlbumResult(requestCode, data);
        handleCameraResult(requestCode);
        tagLayout.showAddTagInterface();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createPhotoUri(int requestCode) {
        // For request code 101, imagePath is rebuilt as the FileProvider URI of tempImagePath.
        if (requestCode == 101) {
            imagePath = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(tempImagePath)).toString();
        }
    }

    private void handleAlbumResult(int requestCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_CODE_SELECT_PHOTO && data != null) {
            Bundle bundle;
            // Only the first selected photo is used; openAlbum already limits the picker to one
            // through "key_max".
            if ((bundle = data.getExtras()) != null) {
                selectedPaths.clear();
                selectedPaths.addAll(getSelectedPaths(data));
                if (selectedPaths.size() > 0) {
                    imagePath = "file://" + selectedPaths.get(0);
                    if (StringUtils.isNotBlank(imagePath)) {
                        ImageLoader.getInstance().displayImage(imagePath, tagBackground);
                    }
                }
            }
        }
    }

    private void handleCameraResult(int requestCode) {
        // Request code 123 is the one onPermissionGranted uses for the camera. imagePath already
        // holds the content URI of the file the camera was told to write.
        if (requestCode == 123 && StringUtils.isNotBlank(imagePath)) {
            ImageLoader.getInstance().displayImage(imagePath, tagBackground);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //接受软键盘输入的编辑文本或其它视图
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 捕获返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. An open source-selection panel is closed first; otherwise the
        // exit check runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectTypeView.getVisibility() == View.VISIBLE) {
                selectTypeView.setVisibility(View.GONE);
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // 临时图片存在时，询问是否放弃编辑
        if (new File(tempImagePath).exists()) {
            showMessageDialog("是否继续编辑？", "放弃", "继续", new AbsDialogClickListener() {
                @Override
                public void doLeft() {
                    closeMessageDialog();
                    finish();
                }

                @Override
                public void doRight() {
                    closeMessageDialog();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // The camera writes its full-size photo through a FileProvider URI for tempImagePath.
        // imagePath is set to that URI so handleCameraResult can show it.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(tempImagePath);
        Uri pictureUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(cameraIntent, 123);
        imagePath = pictureUri.toString();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tag_add:
                addTag();
                break;
            case R.id.iv_edit_album:
                selectTypeView.setVisibility(View.VISIBLE);
                break;
            //启动相机拍照
            case R.id.btn_camera:
                selectTypeView.setVisibility(View.GONE);
                // Without the camera permission, the user is asked first and the permission
                // request is made only from the dialog's right button. The case then returns. With
                // the permission already granted, the camera starts right away.
                if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                    // 请求
                    if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                        showMessageDialog(getString(R.string.request_permission_tip_camera),
                            getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                                @Override
                                public void doLeft() {
                                    closeMessageDialog();
                                }

                                @Override
                                public void doRight() {
                                    closeMessageDialog();
                                    requestPerssions(new String[] { Manifest.permission.CAMERA });
                                }

                                @Override
                                public void doMiddle() {

                                }
                            });
                    }
                    return;
                }
                onPermissionGranted();
                break;
            case R.id.btn_header_left:
                confirmExit();
                break;
            case R.id.btn_header_right:
                submitPunchCard();
                break;
            case R.id.btn_sure:
                String tagText = "";
                // The first checked radio button supplies the tag text. When none is checked, a
                // toast is shown and the panel stays open.
                for (int i = 0; i < stateButtons.length; i++) {
                    if (stateButtons[i].isChecked()) {
                        tagText = stateButtons[i].getText().toString();
                        break;
                    }
                }
                if (StringUtils.isNotBlank(tagText)) {
                    addPresetTag(tagText);
                    selectStateView.setVisibility(View.GONE);
                } else {
                    showToast("请选择训练后的感受");
                    return;
                }

                break;
            case R.id.iv_rotate_picture:
                // Rotates whatever bitmap is currently shown, so the turns add up. Four taps bring
                // the image back to its starting orientation. This code relies on the drawable
                // being a BitmapDrawable.
                Drawable drawable = tagBackground.getDrawable();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                Bitmap newbitmap = BitmapUtils.rotate(bitmap, 90);
                tagBackground.setImageBitmap(newbitmap);
                break;
            // 打开相册
            case R.id.btn_album:
                selectTypeView.setVisibility(View.GONE);
                // Clearing the path means a cancelled pick leaves imagePath empty.
                imagePath = "";
                openAlbum();
                break;
        }
    }

    private void submitPunchCard() {
        String desc = "";
        // Without user info the method returns silently, and nothing is saved or sent.
        if (App.getInstance().getUserInfo() == null) {
            return;
        }
        // The rendered tag container replaces the camera photo at tempImagePath. That file is then
        // uploaded under the part name "forumImg0", with an empty description.
        ImageCompressor.saveAsJpeg80(captureTagContent(), tempImagePath);
        Forums.CardItem item = new Forums.CardItem();
        item.classId = App.getInstance().getUserInfo().classId;
        item.forumType = String.valueOf(forumType);
        item.description = desc;
        Map<String, File> files = new HashMap<>();
        files.put("forumImg0", new File(tempImagePath));
        presenter.submitCard(item, files);
    }

    private void addTag() {
        // Refuses the add once the layout holds 20 tags. An input that is empty after trimming is
        // refused too.
        if (tagLayout.getTagcount() >= 20) {
            Toast.makeText(this, "最多只能添加二十个标签!", Toast.LENGTH_LONG).show();
            return;
        }
        String tagStr = tagInput.getText().toString().trim();
        if (tagStr.length() == 0) {
            Toast.makeText(this, "请输入标签内容!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (addingTag) {
            tagLayout.addTagAtSelectedPoint(tagStr);
        } else {
            tagLayout.addTag(tagStr);
        }

        tagInput.setText("");
        hideKeyboard();
        // Reset so the next typed tag uses default placement unless the layout reports a new add
        // request.
        addingTag = false;
    }

    private void addPresetTag(String tag) {
        tagLayout.addStateTag(tag, false);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Bitmap captureTagContent() {
        // Hides the tags' delete controls so they do not show in the captured image. Nothing here
        // makes them visible again.
        tagLayout.setAllDeleteVisibility(View.GONE);
        return captureView(tagContent);
    }

    public void onPunchSuccess() {
        showToast("打卡成功");
        // RESULT_OK lets the launching screen know a post was published.
        setResult(RESULT_OK);
        finish();
    }

    public void onPunchFailed() {
        showToast("打卡失败,请重新发布!");
    }

    public void openAlbum() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, RequestCodes.REQUEST_CODE_SELECT_PHOTO);
    }

    public void showImage(String uri) {
        if (StringUtils.isNotBlank(uri)) {
            ImageLoader.getInstance().displayImage(uri, tagBackground);
        }
    }

    private void loadInitialImage(Intent intent) {
        // Reads getIntent() rather than the parameter. With no extras, or a blank "imageUri", the
        // activity finishes because there is nothing to tag.
        if (getIntent().getExtras() != null) {
            String imageUri = getIntent().getStringExtra("imageUri");
            if (StringUtils.isBlank(imageUri)) {
                finish();
                return;
            }
            showImage(imageUri);
        } else {
            finish();
            return;
        }
    }

    /**
     * 捕获视图
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot;
        // Uses RGB_565, so the capture has no alpha channel. The view must already be laid out: a
        // zero width or height makes createBitmap throw IllegalArgumentException.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    public List<String> getSelectedPaths(Intent data) {
        List<String> result = new ArrayList<>();
        // Reads the picker's selected-photo list from the result extras and maps each entry to its
        // original file path, keeping the order.
        List<? extends PhotoModel> photos = (List<? extends PhotoModel>) data.getExtras()
            .getSerializable(RequestCodes.EXTRA_SELECTED_PHOTOS);
        List<String> photoPaths = new ArrayList<>();
        for (PhotoModel photo : photos) {
            photoPaths.add(photo.getOriginalPath());
        }
        result.addAll(photoPaths);
        return result;
    }
}
