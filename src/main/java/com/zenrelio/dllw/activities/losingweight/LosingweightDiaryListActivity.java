/*
 * Shows a grid of weight-loss diary photos plus a start slot and a finish slot, and lets the user
 * browse, delete, pick two photos to compare, or take a new start or finish photo. Loading,
 * paging, selection, deletion and opening diaries are handed to LosingWeightDiaryListPresenter,
 * which calls back through the DiaryListView methods implemented here (onPhotosLoaded,
 * onDiaryListChanged, showCompareCandidate, setHasMoreData, showGuide). The grid adapter is built
 * on the presenter's own diary list, so the activity and the presenter edit one shared list and
 * then refresh the adapter. Taking a photo goes through several steps: an action sheet item sets
 * cameraPending and asks for the camera permission. onPermissionGranted then opens PicActivity
 * with request code 3 or 4, chosen by takingStartPhoto, and onActivityResult submits the captured
 * image to the presenter.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.PicActivity;
import com.zenrelio.dllw.activities.commons.PreviewImageActivity;
import com.zenrelio.dllw.adapters.losingweight.DiaryPhotesAdapter;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryDetailsPresenter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryListPresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.widgets.ActionSheet;
import com.zenrelio.dllw.widgets.IconRedButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.DiaryListView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Visibility of selectLayout acts as the mode flag throughout: while it is visible, taps pick
 * comparison candidates instead of opening or previewing diaries.
 */
public class LosingweightDiaryListActivity extends BaseActivity implements DiaryListView,ActionSheet.ActionSheetListener
{
    private LosingWeightDiaryListPresenter presenter;
    private ImageView startImageView, endImageView;
    private Button morePhotoButton;
    private GridView photoGrid;
    private IconRedButton startPhotoButton, endPhotoButton;
    private LosingWeightBean.LosingWeightDiaryBean startDiary, endDiary;
    /**
     * loadingMore stops the scroll listener from firing repeated page requests until
     * onPhotosLoaded clears it. takingStartPhoto records which slot, start or finish, the action
     * sheet and camera result apply to. cameraPending tells onPermissionGranted that the grant
     * came from a camera request.
     */
    private boolean hasMoreData = true, fromHome, loadingMore, takingStartPhoto, cameraPending;
    private DiaryPhotesAdapter photoAdapter;
    private View selectLayout, operationLayout, compareButton, firstPhotoLayout, secondPhotoLayout, guideLayout; // 选择相片,操作,对比按钮
    private ImageView firstCompareImage, secondCompareImage;
    private ActionSheet actionSheet;
    private ImageView changeStartImage, changeFinishImage;
    /**
     * selectedIndex remembers the last grid position opened as a detail. pickSlot is passed to the
     * submit calls and, for the finish photo, chooses which argument carries the image path.
     */
    private int selectedIndex, pickSlot;

  
    /**
     * Offers the delete action only when the list holds at least two entries; with one entry the
     * right title is blanked. The null check skips the update when the layout has no right header
     * button.
     */
    private void refreshRightTitle() {
        if (findViewById(R.id.btn_header_right) != null){
            if (presenter.getDiaryList().size() < 2) {
                setRightTitle("");
            } else {
                setRightTitle(getString(R.string.delete));
            }
        }
    }

    /**
     * Stores the diary even when it is null, so a null clears the finish slot's backing field but
     * leaves the old image on screen. The image view is sized from the button, 50 px shorter; for
     * example, a 300x400 button gives a 300x350 image. Both sizes are 0 if the button has not been
     * laid out yet.
     */
    private void showEndPhoto(LosingWeightBean.LosingWeightDiaryBean endImg) {
        this.endDiary = endImg;

        if (endDiary != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(endPhotoButton.getWidth(),
                    endPhotoButton.getHeight() - 50);
            endImageView.setLayoutParams(params);
            if (StringUtils.isNotBlank(endDiary.picUrl)) {
                ImageLoader.getInstance().displayImage(endDiary.picUrl, endImageView,
                        ImageOptionsUtil.getImageOptionsForRes(R.color.transparent));
            }
        }
    }

    /**
     * Same steps as showEndPhoto, applied to the start slot: the field is always replaced, the
     * view is sized to the button minus 50 px in height, and an image loads only for a non-blank
     * picUrl.
     */
    private void showStartPhoto(LosingWeightBean.LosingWeightDiaryBean startImg) {
        this.startDiary = startImg;

        if (startDiary != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(startPhotoButton.getWidth(),
                    startPhotoButton.getHeight() - 50);
            startImageView.setLayoutParams(params);
            if (StringUtils.isNotBlank(startDiary.picUrl)) {
                ImageLoader.getInstance().displayImage(startDiary.picUrl, startImageView,
                        ImageOptionsUtil.getImageOptionsForRes(R.color.transparent));
            }
        }
    }

    /**
     * Fills the first free comparison slot. A slot counts as free when its image view has no tag,
     * and the tag holds the chosen diary for photo_next to read. With both slots taken, a toast
     * asks the user to remove one first; btn_delete1 and btn_delete2 free the slots again.
     */
    @Override
    public void showCompareCandidate(LosingWeightBean.LosingWeightDiaryBean diary) {
        if (firstCompareImage.getTag() == null) {
            firstCompareImage.setTag(diary);
            firstPhotoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(diary.picUrl,
                    firstCompareImage, ImageOptionsUtil.getCachedImageOptions());
        } else if (secondCompareImage.getTag() == null) {
            secondCompareImage.setTag(diary);
            secondPhotoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(diary.picUrl, secondCompareImage,
                    ImageOptionsUtil.getCachedImageOptions());
        } else {
            showToast("已选择两张对比照，请先删除要替换的照片。");
        }
    }

    /**
     * Item 0 previews the photo of the slot chosen by takingStartPhoto; item 1 starts the camera
     * flow. The sheet is dismissed after any item.
     */
    @Override
    public void onSheetItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                Intent intent = new Intent(this, PreviewImageActivity.class);
                // The end slot is null-checked, but the start branch relies on startDiary having
                // been set when takingStartPhoto was set.
                if (takingStartPhoto){
                    intent.putExtra("path",startDiary.picUrl);
                }else {
                    if (endDiary != null)
                        intent.putExtra("path",endDiary.picUrl);
                }

                startActivity(intent);
                break;
            case 1:
                // Without the permission, an explanation dialog comes first and the request is
                // only made if the user continues. With the permission already held, the request
                // is made at once so that onPermissionGranted opens the camera on the same path.
                if (!PermissionUtils.hasPermissions(this,"android.permission.CAMERA")){
                    showMessageDialog(getString(R.string.request_permission_tip_camera), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            // Set before the request so the grant callback knows to launch
                            // PicActivity rather than ignore the grant.
                            cameraPending = true;
                            requestPerssions(new String[]{"android.permission.CAMERA"});
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
                }else {
                    cameraPending = true;
                    requestPerssions(new String[]{"android.permission.CAMERA"});
                }

                break;
        }
        actionSheet.dismiss();
    }

    @Override
    public void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        // A false value from the presenter stops the scroll listener from requesting further
        // pages.
        this.hasMoreData = hasMoreData;
    }

    @Override
    public void onDiaryListChanged(List<LosingWeightBean.LosingWeightDiaryBean> diaryList) {
        // The adapter reads the presenter's list directly, so a change notice is enough to redraw;
        // the delete title may change with the new size.
        refreshRightTitle();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindViews() {
        // initView reads presenter.getDiaryList() to build the adapter, so the presenter has to
        // exist before initView runs.
        presenter = new LosingWeightDiaryListPresenter(this);

        presenter.setContext(this);
    }

    @Override
    protected void releaseResources() {
        // Null-guarded in case the presenter was never created.
        if (presenter != null) presenter.clearContext();

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_photo;
    }

    @Override
    protected void setListeners() {
        // These three buttons respond only when the screen was opened from home; otherwise the
        // more-photos button is also hidden in initView.
        if (fromHome) {
            morePhotoButton.setOnClickListener(this);
            changeStartImage.setOnClickListener(this);
            changeFinishImage.setOnClickListener(this);
        }
        startPhotoButton.setOnClickListener(this);
        endPhotoButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_delete1).setOnClickListener(this);
        findViewById(R.id.btn_delete2).setOnClickListener(this);
        findViewById(R.id.photo_next).setOnClickListener(this);
        findViewById(R.id.btn_to_guide).setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        findViewById(R.id.btn_header_left2).setOnClickListener(this);

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode the presenter decides what the tap selects and may call
                // showCompareCandidate. Otherwise the position is remembered and the diary detail
                // is opened.
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    presenter.selectDiaryAt(position);
                } else {
                    selectedIndex = position;
                    presenter.openDiaryDetail(position, fromHome);
                }
            }

        });

        photoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging fires once the user has scrolled past the first rows and the visible
                // window reaches within three items of the end. For example, with 20 diaries,
                // firstVisibleItem 12 and 6 visible, 12 + 6 = 18 > 17, so a request starts.
                // firstVisibleItem > 1 keeps the first layout from triggering it.
                if (hasMoreData && !loadingMore) {
                    if (firstVisibleItem > 1 && firstVisibleItem + visibleItemCount > presenter.getDiaryList().size() - 3) {
                        loadingMore = true;
                        presenter.requestDiaries();
                    }
                }

            }
        });

        findViewById(R.id.btn_check).setOnClickListener(this);

    }
    
    @Override
    public void initData() {
        presenter.init();
    }
    
    @Override
    public void initView() {
        // fromHome decides which buttons are wired and whether the slots open diaries or only
        // preview photos.
        fromHome = getIntent().getBooleanExtra("home", false);
        super.registerHeadComponent(getString(R.string.losing_weight_photo), 0, "返回", 0, null, "", 0, this);
        firstPhotoLayout = findViewById(R.id.relative1);
        secondPhotoLayout = findViewById(R.id.relative2);
        changeFinishImage = findViewById(R.id.img_change_finish);
        changeStartImage = findViewById(R.id.img_change_start);
        startImageView = findViewById(R.id.img_start_1);
        endImageView = findViewById(R.id.img_end_1);
        startPhotoButton = findViewById(R.id.img_start);
        endPhotoButton = findViewById(R.id.img_end);
        morePhotoButton = findViewById(R.id.photo_more);
        photoGrid = findViewById(R.id.gridview_photo);
        // The adapter shares the presenter's list object, so in-place changes made elsewhere, such
        // as adding at index 0 or removing the trailing placeholder, appear after
        // notifyDataSetChanged. A photo click inside the adapter asks the presenter to confirm
        // deletion.
        photoAdapter = new DiaryPhotesAdapter(this, presenter.getDiaryList(), new DiaryPhotesAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(LosingWeightBean.LosingWeightDiaryBean bean) {
                presenter.confirmDelete(bean);
            }
        });
        if (!fromHome) {
            morePhotoButton.setVisibility(View.GONE);
        }
        firstCompareImage = findViewById(R.id.img_view1);
        secondCompareImage = findViewById(R.id.img_view2);
        photoGrid.setAdapter(photoAdapter);
        selectLayout = findViewById(R.id.ll_select);
        operationLayout = findViewById(R.id.ll_operation);
        compareButton = findViewById(R.id.photo_compare);
        guideLayout = findViewById(R.id.layout_photos_guide);
    }

    @Override
    public void setClassName(String name) {
        // A blank name leaves the text from the layout in place.
        if (StringUtils.isNotBlank(name)) {
            ((TextView) findViewById(R.id.tv_class_name)).setText(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 adds a newly created diary, 3 and 4 return a camera capture for the
        // start or finish slot, 5 and 6 return a replacement start or finish diary, and 7 comes
        // back from the photo-compare screen with result code 100 for start or 200 for finish.
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("diary") != null) {
                    // The new diary is inserted at the head of the shared list, so the grid shows
                    // it first without reloading.
                    presenter.getDiaryList().add(0, (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary"));
                    photoAdapter.notifyDataSetChanged();
                    refreshRightTitle();
                }
                break;
            case 2:
                break;
            case 3:
                // Result code 0 is RESULT_CANCELED; returning here also skips the temporary file
                // deletion below.
                if (resultCode == 0) {
                    return;
                }
                String imgPath = data.getStringExtra("img_path");
                // On a successful submit the start image shows the captured file through the app's
                // FileProvider authority. The temporary file is deleted afterwards whether or not
                // the submit succeeded.
                if (presenter.submitStartPhoto(LosingWeightDiaryDetailsPresenter.diaryImagePath, startDiary, pickSlot)    ) {
                    FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(endPhotoButton.getWidth(),
                            startImageView.getHeight());
                    startImageView.setLayoutParams(startParams);
                    startImageView.setImageURI(FileProvider.getUriForFile(LosingweightDiaryListActivity.this, "com.zenrelio.dllw.provider", new File(imgPath)));
                }
                File f = new File(imgPath);
                f.delete();

                break;
            case 4:
                if (resultCode == 0) {
                    return;
                }
                imgPath = data.getStringExtra("img_path");
                // pickSlot picks which argument carries the image path: pickSlot 0 gives (path,
                // endDiary, null) and pickSlot 1 gives (null, endDiary, path).
                if (presenter.submitFinishPhoto(pickSlot == 0 ? LosingWeightDiaryDetailsPresenter.diaryImagePath : null, endDiary,
                        pickSlot == 1 ? LosingWeightDiaryDetailsPresenter.diaryImagePath : null)    ) {
                    FrameLayout.LayoutParams endParams = new FrameLayout.LayoutParams(endPhotoButton.getWidth(),
                            endImageView.getHeight());
                    endImageView.setLayoutParams(endParams);
                    endImageView.setImageURI(FileProvider.getUriForFile(LosingweightDiaryListActivity.this, "com.zenrelio.dllw.provider", new File(imgPath)));
                }
                f = new File(imgPath);
                f.delete();
                break;
            case 5:
                if (data != null && data.getSerializableExtra("diary") != null) {
                    // Each branch updates the field, tells the presenter, and redraws the slot, so
                    // all three hold the same diary.
                    startDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                    presenter.setStartDiary(startDiary);
                    showStartPhoto(startDiary);
                }
                break;
            case 6:
                if (data != null && data.getSerializableExtra("diary") != null) {
                    endDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                    presenter.setFinishDiary(endDiary);
                    showEndPhoto(endDiary);
                }
                break;
            case 7:
                switch (resultCode) {
                    case 100:
                        // startDiary
                        if (data != null && data.getSerializableExtra("diary") != null) {
                            startDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                            presenter.setStartDiary(startDiary);
                            showStartPhoto(startDiary);
                        }
                        break;
                    case 200:
                        // endDiary
                        if (data != null && data.getSerializableExtra("diary") != null) {
                            endDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                            presenter.setFinishDiary(endDiary);
                            showEndPhoto(endDiary);
                        }
                        break;
                }
            // Ends the outer case 7; result codes other than 100 and 200 change nothing.
            break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode, then closes the guide overlay, and only then falls
        // through to normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectLayout.getVisibility() == View.VISIBLE) {
            selectLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // The camera is launched only for grants that follow a camera request. The flag is cleared
        // so a later unrelated grant does not reopen it.
        if (cameraPending){
            if (takingStartPhoto) startActivityForResult(new Intent(this, PicActivity.class), 3);
            else startActivityForResult(new Intent(this, PicActivity.class), 4);
            cameraPending = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only keys that onSaveInstanceState wrote are restored; it writes a slot's diary only
        // when that diary is non-null.
        if (savedInstanceState.getSerializable("startD") != null)
            startDiary = (LosingWeightBean.LosingWeightDiaryBean) savedInstanceState.getSerializable("startD");
        if (savedInstanceState.getSerializable("endD") != null)
            endDiary = (LosingWeightBean.LosingWeightDiaryBean) savedInstanceState.getSerializable("endD");

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (startDiary != null)
            outState.putSerializable("startD", startDiary);
        if (endDiary != null)
            outState.putSerializable("endD", endDiary);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.photo_compare:
                // A head entry with diaryId 0 is treated as a new, unsaved record and left out of
                // the count when the list has one or two entries. For example, [new record, one
                // diary] counts as 1.
                int count = presenter.getDiaryList().size();
                if (count > 0 && count < 3 && presenter.getDiaryList().get(0).diaryId == 0) {
                    // 新纪录
                    count--;
                }
                // Comparison is refused when there is one listed photo and no start or finish
                // photo, or no listed photos and fewer than both start and finish photos.
                if ((count == 1 && startDiary == null && endDiary == null)
                        || (count == 0 && (startDiary == null || endDiary == null))) {
                    showToast("至少需要两张照片才能对比");
                    return;
                }
                selectLayout.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.GONE);
                break;
            case R.id.photo_more:
                Intent intent = new Intent(LosingweightDiaryListActivity.this, LosingweightAlbumsActivity.class);
				startActivity(intent);
                break;
            case R.id.btn_close:
                selectLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.photo_next:
                // Both comparison slots must hold a diary, and two diaries with the same diaryId
                // are rejected before the compare screen opens with request code 5.
                if (!(firstCompareImage.getTag() != null && secondCompareImage.getTag() != null)) {
                    showToast("请先在相册选择两张照片");
                    return;
                }
                LosingWeightBean.LosingWeightDiaryBean bean1 = (LosingWeightBean.LosingWeightDiaryBean) firstCompareImage.getTag();
                LosingWeightBean.LosingWeightDiaryBean bean2 = (LosingWeightBean.LosingWeightDiaryBean) secondCompareImage.getTag();
                if (bean1.diaryId == bean2.diaryId) {
                    showToast(R.string.tip_choose_same);
                    return;
                }
                Intent imgCompareIntent = new Intent(this, LosingweightImgCompareActivity.class);
                imgCompareIntent.putExtra("img1", bean1);
                imgCompareIntent.putExtra("img2", bean2);
                startActivityForResult(imgCompareIntent, 5);
                break;
            case R.id.btn_delete1:
                // Clearing the tag frees the slot for the next showCompareCandidate. INVISIBLE
                // rather than GONE keeps the layout space.
                firstCompareImage.setTag(null);
                firstCompareImage.setImageResource(0);
                firstPhotoLayout.setVisibility(View.INVISIBLE);
                presenter.clearSelection();
                break;
            case R.id.btn_delete2:
                secondCompareImage.setTag(null);
                secondCompareImage.setImageResource(0);
                secondPhotoLayout.setVisibility(View.INVISIBLE);
                presenter.clearSelection();
                break;
            case R.id.img_start:
                // In selection mode the start diary becomes a candidate. From home, an enrolled
                // user can open the start diary; if none exists, a local bean is made from the
                // initial weight, but only once a first weight has been recorded. Outside home the
                // slot only previews its photo.
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    if (startDiary != null) {
                        presenter.selectDiary(startDiary);
                    }
                } else {
                    if (fromHome) {
                        if (App.getInstance().isLosingWeightUserIn()) {
                            if (startDiary == null) {
                                if ("N".equalsIgnoreCase(App.getInstance().getUserInfo().weighFirst)
                                        || App.getInstance().getUserInfo().weightInitial == 0) {
                                    showToast(R.string.tip_first_weight);
                                    return;
                                }
                                startDiary = new LosingWeightBean.LosingWeightDiaryBean();
                                startDiary.weight = App.getInstance().getInitialWeight();
                            }
                            takingStartPhoto = true;
                            if (StringUtils.isNotBlank(startDiary.picUrl)) {
                                presenter.openStartDiary();
                            } else {
                                presenter.openStartDiary();
                            }

                        } else {
                            if (App.getInstance().isBeforeIn()) {
                                showToast(R.string.tip_wait_startd);
                            } else {
                                showToast(R.string.tip_lw_expire);
                            }
                        }
                    }else {
                        if (startDiary != null) {
                            Intent previewIntent = new Intent(this, PreviewImageActivity.class);
                            previewIntent.putExtra("path", startDiary.picUrl);
                            startActivity(previewIntent);
                        }
                    }

                }
                break;
            case R.id.img_end:
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    if (endDiary != null) {
                        presenter.selectDiary(endDiary);
                    }
                } else {
                    if (fromHome) {
                        // The finish slot opens for an enrolled user, or when the app reports the
                        // user as not active.
                        if (App.getInstance().isLosingWeightUserIn() || !App.getInstance().isActive()) {
                            takingStartPhoto = false;
                            if (endDiary != null && !StringUtils.isBlank(endDiary.picUrl)) {
                                presenter.openFinishDiary();
                            } else {
                                // Only the first 10 characters of endTime, the date part, are
                                // parsed, so the end moment is that day's start.
                                Date dateEndTime = DateUtil.parseDate(App.getInstance().getUserInfo().endTime.substring(0, 10),
                                        DateUtil.DATE_PATTERN);
                                // Uploads are allowed only when now plus 3 days and 1 minute is
                                // after the end date. For example, with the end on the 10th, now
                                // on the 7th at 00:00 gives the 10th at 00:01, which is allowed;
                                // now on the 6th gives the 9th, which is refused.
                                Calendar current = Calendar.getInstance();
                                current.add(Calendar.DATE, 3);
                                current.add(Calendar.MINUTE, 1);// 当前时间加三天后与结营时间比较
                                if (dateEndTime == null || !current.getTime().after(dateEndTime)) {
                                    showToast("请在结营前三天内上传照片");
                                    return;
                                }
                                // Looks up today's daily weight record. The finish diary opens
                                // only if such a record exists or weighToday is not "N". The
                                // record, possibly null, is handed to HealthScaleReport before
                                // opening.
                                LosingWeightBean.LosingWeightDailyBean dailyBean = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance().findFirstLike(
                                        "recordTime", DateUtils.getCurrentDateString(), "resonable desc",
                                        LosingWeightBean.LosingWeightDailyBean.class);
                                if (dailyBean != null || !App.getInstance().getUserInfo().weighToday.equals("N")) {
                                    HealthScaleReport.getInstance(this).setCurrentRecord(dailyBean);
                                    presenter.openFinishDiary();
                                } else {
                                    showToast(R.string.lw_photo_no_weight);
                                }
                            }
                        } else if (App.getInstance().isBeforeIn()) {
                            showToast(R.string.tip_wait_startd);
                        } else {
                            showToast(R.string.tip_lw_expire);
                        }
                    } else {
                        if (endDiary != null) {
                            Intent previewIntent = new Intent(this, PreviewImageActivity.class);
                            previewIntent.putExtra("path", endDiary.picUrl);
                            startActivity(previewIntent);
                        }
                    }
                }
                break;
            case R.id.btn_header_left2:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_header_left:
                // The back header button does nothing during selection mode; only the hardware
                // back key leaves that mode.
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    break;
                }
                finish();
                break;
            case R.id.btn_header_right:
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    break;
                }
                // Toggles the adapter's delete mode and switches the right header text between
                // delete and done to match.
                if (photoAdapter.getEditMode()) {
                    photoAdapter.setEditMode(false);
                    headComponent.setRightText(getString(R.string.delete));
                } else {
                    photoAdapter.setEditMode(true);
                    headComponent.setRightText(getString(R.string.pay_wancheng));
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_to_guide:
                guideLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_check:
                // Opened with request code 7; onActivityResult reads result codes 100 and 200 from
                // it to replace the start or finish diary.
                Intent compareIntent = new Intent(this, LosingWeightPhotoCompareActivity.class);
                compareIntent.putExtra("start", startDiary);
                compareIntent.putExtra("end", endDiary);
                compareIntent.putExtra("ishome", fromHome);
                startActivityForResult(compareIntent, 7);
                break;
        }
    }

    @Override
    public void showGuide() {
        guideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhotosLoaded(List<LosingWeightBean.LosingWeightDiaryBean> diaries,
                                 LosingWeightBean.LosingWeightDiaryBean startDiary,
                                 LosingWeightBean.LosingWeightDiaryBean endDiary) {
        // When not opened from home, a trailing placeholder with diaryId 0 is removed from the
        // shared list before the grid refreshes.
        if (!fromHome && diaries.size()>0 && diaries.get(diaries.size()-1).diaryId == 0){
            diaries.remove(diaries.size()-1);
        }
        photoAdapter.notifyDataSetChanged();
        refreshRightTitle();
        // Clearing loadingMore lets the scroll listener request the next page.
        loadingMore = false;
        showStartPhoto(startDiary);
        showEndPhoto(endDiary);
        // A share launch enters comparison mode at once by simulating the compare button, and
        // blanks the right header text.
        if (getIntent().getBooleanExtra("share", false)) {
            compareButton.performClick();
            headComponent.setRightText("");
        }
    }
}
