/*
 * Shows one finished outdoor sport record and switches the screen between its normal result view
 * and a share-image view. readArguments hands the fragment arguments to presenter.initModel, and
 * initData then shows presenter.getCurrentItem() as summary texts and broadcasts its duration and
 * distance. Track points arrive later through onRouteLoaded, which builds altitude chart points
 * and step-frequency extremes, draws the route on the DrawView and broadcasts a ready flag. Clicks
 * and dialog answers become numeric presenter.handleAction codes, and the presenter calls back
 * into the public methods here. showShareDoc enters share mode, and result code 201 in
 * onActivityResult leaves it.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.CameraActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.outdoorsports.SportResultRouteFragmentPresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.FileUtils.IntPoint;
import com.zenrelio.dllw.utils.FileUtils.TrackPoint;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.ViewFinder;
import com.zenrelio.dllw.widgets.map.DrawView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dao.sport.PaoBuDao;
import listener.DeviceDataListener;

/**
 * 户外运动：跑步记录详情
 */

public class SportResultRouteFragment extends BaseFragment<SportResultRouteFragmentPresenter> implements DeviceDataListener {

    private DrawView mapView;
    private ImageView mapImage;
    private ImageView sportTypeImage;
    private boolean initialized = false;
    /**
     * Checked by shareRecord: while false, a share tap only shows a wait toast and the presenter
     * is not asked.
     */
    public boolean readyToShare = false;
    private Button backButton;
    private List<TrackPoint> routePoints;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    /**
     * Filled by onRouteLoaded with one point per group of averaged altitudes; x is sample times a
     * running index from 1, y is the truncated group average. Nothing in this class clears it.
     */
    public List<IntPoint> chartPoints = new ArrayList<>();
    private float zoomLevel = 16;
    private PaoBuItem paoBuItem;
    private String recordId = "";
    private String startTime;
    private String filePath;
    private int actionType = 0;
    /**
     * Set when the arguments carry no paoBuItem. Back then finishes at once, and the share-mode
     * toggles leave the upload row as it is.
     */
    public boolean noRecord = false;
    private TextView fastText;
    private int[] screenSize;
    private TextView slowText;
    private LinearLayout resultLayout;
    private TextView shareNameText;
    private ImageView headerImage;

    /**
     * One Intent reused for both broadcasts sent here: the summary from showSportResult and the
     * ready flag from onRouteLoaded.
     */
    private Intent broadcastIntent = new Intent("com.zenrelio.dllw.MSG_BROADCAST");
    //总时间（秒）
    private int durationSec = 0;
    //总距离（m）
    private int distanceMeters = 0;
    /**
     * Holds the altitude mean from onRouteLoaded: the altitude sum of points from index 1 on,
     * divided by the full point count. It is sent as avgAttitude.
     */
    public double averageSpeed;

    private RelativeLayout typeTimeLayout;

    private TextView typeTimeText;
    private TextView speedText;

    private TextView distanceText;

    private TextView allTimeText;

    private View colorLineText;
    private View colorLine;
    private LinearLayout shotLayout;
    private TextView calorieText;
    private TextView paceText;
    private LinearLayout contentLayout;
    private TextView shareText;
    private CheckBox mapCheckBox;
    private LayoutInflater inflater3;
    private RedPacketsDialog redPacketsDialog;


    /**
     * Read from the type argument. openResultMain writes 1 into the arguments before passing them
     * on.
     */
    public int type;
    private View shareLayout;
    private View topBar;
    private View cameraButton;
    private View shareButton;
    private Activity activity;

    /**
     * Set only by a tv_daka tap, so that onDakaClicked picks action 15 instead of 2; onDakaClicked
     * resets it afterwards.
     */
    public boolean dakaClicked;
    private View containerView;
    private View mapRecover;
    private View kmView;
    private View lineHeader;
    private View startRunView;
    private View uploadView;
    /**
     * From the upload argument. When true, start_run is hidden and the upload row and header keep
     * their layout visibility.
     */
    private boolean uploadMode;
    private String recordId2;
    /**
     * Keeps readArguments to a single pass, so presenter.initModel runs once even if initViews
     * runs again.
     */
    public boolean argsParsed;
    private float scaleX;
    private float scaleY;
    private String userId;
    private int attach;
    private Polyline routeLine; // 整条路线
    private PaoBuDao routeHelper;
    private int recordState;
    private boolean firstLoad = true;
    private int pointCount = 0;

    /**
     * Fills the summary views from the given item. When the item is null, duration, distance and
     * calorie stay 0 and both times stay empty strings.
     */
    private void showSportResult(PaoBuItem paoBuItem) {
        String beginTime = "";
        String endTime = "";
        double calorie = 0;
        try {
            if (paoBuItem != null) {
                durationSec = paoBuItem.getDuration();
                distanceMeters = paoBuItem.getDistance();
                calorie = paoBuItem.getCalorie();
                beginTime = paoBuItem.getStart_time();
                endTime = paoBuItem.getEnd_time();
            }
            // If the date conversion throws, the empty catch swallows it and the visibility call
            // below is skipped.
            typeTimeText.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm ", beginTime));
            typeTimeLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        broadcastIntent.putExtra("duration", durationSec);
        broadcastIntent.putExtra("distance", distanceMeters);
        activity.sendBroadcast(broadcastIntent);
        // Meters to kilometers, rounded to two decimals: 12345 m gives 12.345, then 1234.5 rounds
        // to 1235, then 12.35.
        float distance = Math.round(distanceMeters / 1000f * 100) / 100f;
        distanceText.setText(JsonUtils.decimalFormat.format(distance));

        calorieText.setText(JsonUtils.numberFormat.format(calorie));
        // Kilometers per hour equals km divided by hours, so 12.35 km in 3600 s shows 12.35. When
        // durationSec is 0, the float division gives Infinity, or NaN when the distance is also 0.
        speedText.setText(JsonUtils.numberFormat.format(distance / (durationSec / 60f / 60f)));//km/h
        paceText.setText(OutdoorSportHelper.formatDuration(durationSec, distanceMeters));

        //时间
        String time = StringDateUtils.formatHms(durationSec);
        allTimeText.setText(time);
        // Both presenter actions are requested only after the texts are set and the broadcast is
        // sent.
        presenter.handleAction(5);
        presenter.handleAction(8);
    }


    /**
     * 配置绘制路线参数
     */
    private void setupDrawView(DrawView view) {
        // Gives the view the route points and a drawing area 200 dp shorter than the screen, then
        // forces a redraw.
        view.setPoints(routePoints);
        view.setScreenWidth(DensityUtils.getScreenWidth(activity));
        view.setScreenHeight(DensityUtils.getScreenHeight(activity) - DensityUtils.dpToPx(activity, 200));
        view.invalidate();
    }

    @Override
    protected void initViews() {
        super.initViews();

        initViews(savedState, viewHolder);
    }


    /**
     * Arguments are read first because actionType, uploadMode and noRecord decide the icon and
     * visibilities set below.
     */
    private void initViews(Bundle savedInstanceState, ViewFinder holder) {
        readArguments();
        containerView = holder.getView(R.id.container);
        mapView = (DrawView) holder.getView(R.id.bmapView);
        //分享图
        shareNameText = holder.getView(R.id.share_2dbarcode_name);
        headerImage = holder.getView(R.id.share_2dbarcode_header);
        shareLayout = holder.getView(R.id.share_2dbarcode_layout);

        slowText = holder.getView(R.id.slow_text);
        fastText = holder.getView(R.id.fast_text);
        shareText = holder.getView(R.id.share_text);
        resultLayout = holder.getView(R.id.lin_chengji);
        mapImage = holder.getView(R.id.bmapView_img);
        topBar = holder.getView(R.id.topbar);
        colorLineText = holder.getView(R.id.color_line_text);
        colorLine = holder.getView(R.id.color_line);
        screenSize = ImageUtils.getScreenSize(getActivity());
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hd_start1);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ending_edit);

        backButton = holder.getView(R.id.btn_back);

        cameraButton = holder.getView(R.id.btn_camere);
        mapCheckBox = holder.getView(R.id.img_showmap);
        mapCheckBox.setVisibility(View.GONE);
        shareButton = holder.getView(R.id.btn_share);

        distanceText = holder.getView(R.id.text_distance);
        allTimeText = holder.getView(R.id.text_alltime);
        speedText = holder.getView(R.id.text_sport_result_speed);
        calorieText = holder.getView(R.id.text_sport_result_calorie);
        paceText = holder.getView(R.id.text_sport_result_peisu);
        shotLayout = holder.getView(R.id.line_shot);

        resultLayout.setOnClickListener(null);
        contentLayout = (LinearLayout) holder.getView(R.id.lin_content);
        showProgressDialog("");
        typeTimeLayout = holder.getView(R.id.rel_sport_type);
        typeTimeText = holder.getView(R.id.txt_type_time);
        sportTypeImage = holder.getView(R.id.img_sport_type);
        // Only codes 0, 1, 3 and 4 have an icon; any other value leaves the layout's default
        // image.
        if (actionType == 0) {
            sportTypeImage.setImageResource(R.drawable.w_run);
        } else if (actionType == 1) {
            sportTypeImage.setImageResource(R.drawable.w_yuepao);
        } else if (actionType == 3) {
            sportTypeImage.setImageResource(R.drawable.w_bike);
        } else if (actionType == 4) {
            sportTypeImage.setImageResource(R.drawable.w_walk);
        }

        mapRecover = holder.getView(R.id.map_recover);
        kmView = holder.getView(R.id.img_km);
        startRunView = holder.getView(R.id.start_run);
        uploadView = holder.getView(R.id.linear_upload);
        lineHeader = holder.getView(R.id.line_header);

        if (uploadMode) {
            startRunView.setVisibility(View.GONE);
        } else {
            lineHeader.setVisibility(View.GONE);
            uploadView.setVisibility(View.GONE);
            // Both branches show start_run. Only a real record can also show tv_daka, and only
            // when the App priority-service flag is off and the losing-weight flag is on.
            if (noRecord) {
                startRunView.setVisibility(View.VISIBLE);
            } else {
                startRunView.setVisibility(View.VISIBLE);

                if (!App.getInstance().isPriorityService() && App.getInstance().isLosingWeightUserIn()) {
                    findView(R.id.tv_daka).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs only when arguments exist and have not been parsed yet.
     */
    private void readArguments() {
        if (getArguments() != null && !argsParsed) {
            argsParsed = true;
            actionType = getArguments().getInt("actionType", 0);
            // The try covers only the scalar reads. The paoBuItem read below runs even if one of
            // them throws.
            try {
                uploadMode = getArguments().getBoolean("upload", false);
                recordId = getArguments().getString("recordId");
                startTime = getArguments().getString("start_time");
                filePath = getArguments().getString("file_path");
                type = getArguments().getInt("type", 0);
                attach = getArguments().getInt("attach", 0);
                userId = getArguments().getString("userId");
            } catch (Exception e) {
            }
            paoBuItem = (PaoBuItem) getArguments().getSerializable("paoBuItem");
            if (paoBuItem == null) {
                noRecord = true;
            }
            // The presenter gets the record, possibly null, before initData asks it for the
            // current item.
            presenter.initModel(paoBuItem, recordId, startTime, userId, filePath);
        }
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // With no record there is nothing to keep, so the activity closes; otherwise the
                // user chooses between saving and deleting.
                if (noRecord || paoBuItem == null) {
                    activity.finish();
                } else {
                    confirmSaveRecord();
                }
                break;
            case R.id.btn_camere:
                openCamera();
                break;
            case R.id.btn_share:
                shareRecord();
                break;
            // Action 7 is sent only on the confirm (right) button; the left button just closes the
            // dialog.
            case R.id.img_delete_record:
                showMessageDialog("确定删除运动记录吗？", "取消",
                        "确定",
                        new AbsDialogClickListener
                                () {

                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                                presenter.handleAction(7);
                            }
                        });
                break;
            case R.id.linear_upload:
                presenter.handleAction(6);
                break;
            // The start_run view and the tv_daka view go to different presenter actions (10, and
            // 15 via onDakaClicked).
            case R.id.start_run:
                presenter.handleAction(10);
                break;
            case R.id.tv_daka:
                dakaClicked = true;
                onDakaClicked();
                break;
            default:
                break;
        }
    }


    /**
     * A null list returns before any field changes. Otherwise the list becomes the route and is
     * scanned once for the chart, the extremes and the altitude mean.
     */
    public void onRouteLoaded(List<TrackPoint> points) {
        if (points == null) {
            return;
        } else {
            routePoints = points;
        }

        int size = points.size();
        this.pointCount = size;
        float maxSpeed = 0;
        double total = 0;
        float minSpeed = 0;
        // 图表展示点
        double sumHigh = 0;
        int count = 0;
        int spotX = 1;

        // step is the duration in whole minutes, or 50 when that is at most 1 or at least 50.
        // sample is minutes divided by step, and l is points per chart group, at least 1. For 1200
        // s and 1000 points, step is 20, sample 1 and l 50. For 30 s, sample is 0, so every chart
        // x is 0.
        int min = this.durationSec / 60;
        int step = min;
        if (min <= 1 || min >= 50) {
            step = 50;
        }
        int sample = min / step;
        int l = size / step;
        if (l < 1) l = 1;

        // Index 0 is never read, and null entries are skipped without counting.
        for (int i = 1; i < this.pointCount; i++) {
            if (points.get(i) == null) {
                continue;
            }
            // After l altitudes are summed, the next point only flushes the group and does not
            // join the next sum. A last partial group is never flushed.
            if (count < l) {
                sumHigh += points.get(i).altitude;
                count++;
            } else {
                // The cast applies to sumHigh before the integer division by l, so both steps
                // truncate.
                chartPoints.add(new IntPoint(sample * spotX++, (int) sumHigh / l));
                count = 0;
                sumHigh = 0.0;
            }
            total += points.get(i).altitude;
            if (points.get(i).stepFrequency > maxSpeed) {
                maxSpeed = points.get(i).stepFrequency;
            }
            if (points.get(i).stepFrequency < minSpeed || minSpeed == 0) { // 最低速度为0时视为尚未赋值
                minSpeed = points.get(i).stepFrequency;
            }
        }

        // The fast label is set only for a positive maximum. The slow label is always set and
        // shows 0.0 when every frequency is 0.
        if (maxSpeed > 0.0) {
            fastText.setText(String.format("最快%.1fkm/h", maxSpeed));
        }
        slowText.setText(String.format("最慢%.1fkm/h", minSpeed));
        // For an empty list, pointCount is 0 and this double division yields NaN.
        this.averageSpeed = total / this.pointCount;

        // 绘制路线
        setupDrawView(mapView);

        if (broadcastIntent.getExtras() != null) {
            broadcastIntent.getExtras().clear();
        }
        // The ready flag and the altitude mean go out only after the route has been handed to the
        // DrawView.
        broadcastIntent.putExtra("ready", true);
        broadcastIntent.putExtra("avgAttitude", (float) averageSpeed);
        activity.sendBroadcast(broadcastIntent);
    }

    /**
     * Sends the texts currently on screen, so values appear only after showSportResult has filled
     * them.
     */
    public void openCamera() {
        if (activity != null) {
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("roadFlag", true);
            intent.putExtra("distance", distanceText.getText().toString().trim());
            intent.putExtra("time", allTimeText.getText().toString().trim());
            intent.putExtra("calories", calorieText.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        inflater3 = LayoutInflater.from(getContext());
        // Action 4 is requested before the current item is read and displayed.
        presenter.handleAction(4);
        showSportResult(presenter.getCurrentItem());
    }

    /**
     * 显示分享图
     */
    public void shareRecord() {
        if (!readyToShare) {
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.tip_wait_init), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        presenter.handleAction(9);
    }

    /**
     * Clicks route to onViewClicked. The map_recover, img_km and img_showmap ids have no case
     * there, so they go only to super.onViewClicked.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        mapRecover.setOnClickListener(this);
        kmView.setOnClickListener(this);
        startRunView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        findView(R.id.tv_daka).setOnClickListener(this);

        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mapCheckBox.setOnClickListener(this);
    }

    @Override
    protected SportResultRouteFragmentPresenter createPresenter() {
        return new SportResultRouteFragmentPresenter(this);
    }

    /**
     * Same two-decimal kilometer rounding as showSportResult; 999 m gives 1.00 before formatting.
     */
    public String formatDistance(int distanceMeters) {
        float distance = Math.round(distanceMeters / 1000f * 100) / 100f;
        return JsonUtils.decimalFormat.format(distance);
    }


    private List<LatLng> genSquareBounds(LatLng center, double squareLengthHalfLng, double squareLengthHalfLat) {
        return Arrays.asList(new LatLng(center.latitude - squareLengthHalfLat, center.longitude - squareLengthHalfLng),
                new LatLng(center.latitude - squareLengthHalfLat, center.longitude + squareLengthHalfLng),
                new LatLng(center.latitude + squareLengthHalfLat, center.longitude + squareLengthHalfLng),
                new LatLng(center.latitude + squareLengthHalfLat, center.longitude - squareLengthHalfLng));
    }

    /**
     * Writes into this fragment's own arguments before copying them to the new activity. A server
     * id of 0 or less becomes an empty recordId.
     */
    public void openResultMain() {
        closeProgressDialog();
        Intent intent = new Intent(activity, SportResultMainActivity.class);
        getArguments().putInt("type", 1);
        // 已上传的记录以服务器id(act_id)加载配速
        int actId = presenter.getCurrentItem().getAct_id();
        getArguments().putString("recordId", actId > 0 ? String.valueOf(actId) : "");
        intent.putExtras(getArguments());
        startActivity(intent);
        activity.finish();
    }

    /**
     * Hides the static map image and shows start_run and the map tip.
     */
    public void hideRouteTip() {
        mapImage.setVisibility(View.GONE);
        showView(startRunView);
        showView(findView(R.id.tv_map_tip));
    }

    public void onSpeedPoints(List<TrackPoint> routePoints) {
    }

    /**
     * Enters share mode by showing the top bar, map image and share layout and hiding start_run
     * and the header. Result code 201 in onActivityResult undoes each of these steps.
     */
    public void showShareDoc(ShareBean.ShareDocItem shareDocItem) {
        shareText.setText(shareDocItem.doc);
        topBar.setVisibility(View.VISIBLE);
        mapImage.setVisibility(View.VISIBLE);
        if (!noRecord) {
            uploadView.setVisibility(View.GONE);
        }
        startRunView.setVisibility(View.GONE);
        if (activity instanceof SportResultMainActivity) {
            ((SportResultMainActivity) activity).hideHeader();
        } else {
            lineHeader.setVisibility(View.GONE);
        }
        shareLayout.setVisibility(View.VISIBLE);
        File picture = new File(AppConstants.PathConstants.logonImagePath);

        // A non-empty local avatar file is decoded sampled at 150 by 150 through the app's
        // FileProvider authority. Otherwise a non-blank headImgUrl is loaded by ImageLoader, and
        // with neither the avatar is left unchanged.
        if (picture.exists() && picture.length() > 0) {
            headerImage.setImageBitmap(ImageUtils.decodeUriSampled(activity, FileProvider.getUriForFile(activity, "com.zenrelio.dllw.provider", picture), 150, 150));
        } else {
            // 头像
            if (App.getInstance().getUserInfo() != null) {
                if (StringDateUtils.isNotBlank(App.getInstance().getUserInfo().headImgUrl))
                    ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headerImage, CommonUtils.getAvatarImageOptions());
            }
        }

        // 用户昵称或用户名
        if (App.getInstance().getUserInfo() != null) {
            // The nickname is shown when it is not blank; otherwise the user name is shown.
            if (StringDateUtils.isNotBlank(App.getInstance().getUserInfo().nickName)) {
                shareNameText.setText(App.getInstance().getUserInfo().nickName);
            } else {
                shareNameText.setText(App.getInstance().getUserInfo().userName);
            }
        }
    }

    /**
     * Hides start_run and the map tip, then sends action 15 for a user tap or action 2 for any
     * other call, passing the container view to the presenter.
     */
    public void onDakaClicked() {
        hideView(startRunView);
        hideView(findView(R.id.tv_map_tip));
        if (dakaClicked) {
            presenter.handleAction(15, containerView);
            dakaClicked = false;
        } else {
            presenter.handleAction(2, containerView);
        }
    }

    public void onRouteLatLngs(List<LatLng> latLngs) {
    }

    /**
     * The left button, labelled delete, sends action 11; the right button, labelled save, sends
     * action 6, the same action as the upload row.
     */
    public void confirmSaveRecord() {
        showMessageDialog("是否保存本次运动记录？", "删除",
                "保存",
                new AbsDialogClickListener
                        () {

                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                        presenter.handleAction(11);
                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                        presenter.handleAction(6);
                    }
                });
    }

    /**
     * Stores the path and asks the presenter to reload the route from it.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        presenter.updateRoute(filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 100 shows a red-packet dialog only when the result carries an EnvelopeInfo
            // with a positive cashNum.
            case 100:
                if (data != null) {
                    EnvelopeInfo envelopeInfo = (EnvelopeInfo) data.getSerializableExtra("redPackets");
                    if (envelopeInfo != null && envelopeInfo.cashNum > 0) {
                        redPacketsDialog = new RedPacketsDialog(this, envelopeInfo);
                        redPacketsDialog.show();
                    }
                }
                break;
            case 31:
                // Request 31 updates the open red-packet dialog only on RESULT_OK, and only if
                // such a dialog exists.
                if (resultCode == Activity.RESULT_OK) {
                    if (redPacketsDialog != null) {
                        redPacketsDialog.setUnBound(false);
                    }
                }
                break;
            case 201://分享
                topBar.setVisibility(View.GONE);
                mapImage.setVisibility(View.GONE);
                // Leaving share mode shows the upload row again only in upload mode, and leaves it
                // as is when there is no record.
                if (!noRecord) {
                    if (!uploadMode) {
                        uploadView.setVisibility(View.GONE);
                    } else {
                        uploadView.setVisibility(View.VISIBLE);
                    }
                }
                startRunView.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                if (activity instanceof SportResultMainActivity) {
                    ((SportResultMainActivity) activity).showTabStrip();
                } else {
                    lineHeader.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * ========================================================================
     * 生命周期
     * ========================================================================
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's context and drops the activity. After this, the methods that
        // check activity for null do nothing.
        presenter.clearContext();
        activity = null;
    }

    @Override
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the resistive training screen with the given bundle; the type argument is not read.
     */
    @Override
    public void onStartActivity(Bundle bundle, int type) {
        closeProgressDialog();
        Intent intent = new Intent(getContext(), ResistiveNewTrainingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a dialog for the envelope only while the fragment still holds its activity.
     */
    public void showRedPacket(EnvelopeInfo envelopeInfo) {
        if (activity != null) {
            redPacketsDialog = new RedPacketsDialog(activity, envelopeInfo);
            redPacketsDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_record_result;
    }
}
