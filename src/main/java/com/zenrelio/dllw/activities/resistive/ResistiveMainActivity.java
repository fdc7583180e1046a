/*
 * Shows either the user's resistance-training plans or the system plan catalogue in one pull list,
 * and acts as the view half of a presenter pair. The presenter is created in bindViews and asked
 * for plans in initData. It answers by calling showUserPlans, showSysPlans, onLoadError, the
 * download callbacks and openEditPage back on this activity. updatePlanList keeps listType as the
 * only record of which adapter and which header and footer state are on screen, so the first call
 * and every switch between the two lists rebuild the view, while repeat calls only redraw. The
 * load-more footer becomes unclickable when tapped and clickable again when a page or an error
 * comes back while the presenter still reports more data.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveMainListAdapter;
import com.zenrelio.dllw.adapters.resistive.ResistiveUserPlanListAdapter;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.presenter.resistive.ResistiveMainActivityPresenter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import app.training.ui.ResistiveMainView;

import java.util.List;

public class ResistiveMainActivity extends BaseActivity implements ResistiveMainView {
    private ResistiveMainActivityPresenter presenter;
    private LinearLayout headView;
    private TextView addPlanText;
    private RadioGroup sexGroup;
    private LinearLayout voiceChooseLayout;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private TextView tipText;
    private PullRecyclerView recyclerView;
    private LinearLayout loadPlanMoreLayout;
    private Button findPlanMoreButton;
    private TextView loadMoreText;
    private ProgressBar loadProgressBar;
    private View footView;
    private ImageView indoorSportIntoImage;
    private ImageView sexImage;
    private TextView headerTitle;
    private Button headerLeftButton;
    /**
     * Set from onDownloadingChanged and cleared in onFinished; onBackPressed reads it to choose
     * between pausing the download and leaving the screen.
     */
    private boolean isDownloading;
    private ResistiveMainListAdapter mainListAdapter;
    private ResistiveUserPlanListAdapter userPlanListAdapter;
    /**
     * Starts at -1, which matches neither 0 nor 1, so the first updatePlanList call always takes
     * the branch that sets an adapter and the header and footer visibility.
     */
    private int listType = -1;

    @Override
    public void openEditPage(Bundle bundle) {
        // Closes any progress dialog still showing, such as the one opened by onPreview or
        // onStart, before passing the presenter's bundle on to the edit screen.
        closeProgressDialog();
        Intent intent = new Intent(this, ResistiveEditActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void bindViews() {
        presenter = new ResistiveMainActivityPresenter(this);
    }

    @Override
    public void onFinished(boolean status) {
        closeProgressDialog();
        isDownloading = false;
        // Only a successful download moves on to the selected plan; on failure the dialog is
        // closed and the list stays as it is.
        if (status) {
            presenter.onPlanSelectedCurrent();
        }
    }

    @Override
    public void onExtraData(Bundle bundle) {
        Intent intent = new Intent(this, ResistiveNewTrainingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showUserPlans(List<UserIndoorPlan> plans) {
        updatePlanList(0, plans);
    }

    @Override
    public void showSysPlans(List<SysIndoorPlan> plans) {
        updatePlanList(1, plans);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        // Clears the presenter's link to this view and then drops the activity's own reference to
        // it.
        presenter = null;
    }

    @Override
    public void onLoadError() {
        closeProgressDialog();
        showToast(getString(R.string.error_server_no_result));
        // Makes the footer clickable again after the failed page, but only while more pages
        // remain; once the presenter reports no more data the row stays unclickable.
        if (!presenter.isNoMoreData()) {
            loadPlanMoreLayout.setClickable(true);
            loadMoreText.setText(R.string.loading_more);
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_main_activity;
    }

    /**
     * 更新已添加的方案列表
     * @param myPlanlistTYPE
     *            0 我的，1系统原始方案
     * @param list
     *            方案列表
     */
    public void updatePlanList(int  myPlanlistTYPE, List<?> list) {
        // The requested type is already on screen, so the else branch only redraws the adapter
        // that is already set.
        if (listType != myPlanlistTYPE) {
            listType = myPlanlistTYPE;
            if (myPlanlistTYPE == 0) {
                // Built once with the list from the first call. Later calls with type 0 do not
                // pass their list to the adapter, so notifyDataSetChanged redraws whatever that
                // first list now holds.
                if (userPlanListAdapter == null) {
                    userPlanListAdapter = new ResistiveUserPlanListAdapter(this,
                            R.layout.indoor_sport_user_item, (List<UserIndoorPlan>) list,
                            new ResistiveUserPlanListAdapter.PlanActionListener() {
                                @Override
                                public void onStart(UserIndoorPlan plan) {
                                    showProgressDialog();
                                    // The dialog opened here stays up until a later callback, such
                                    // as onFinished or openEditPage, closes it.
                                    presenter.onPlanSelected(plan);
                                }

                                @Override
                                public void onDivClick(UserIndoorPlan plan, boolean status, int count) {
                                    Intent intent = new Intent(ResistiveMainActivity.this, ResistiveDetailActivity.class);
                                    // A finishFlag of 1 adds finish=true, and any other value
                                    // leaves the extra out. The count is sent as a string, so 320
                                    // becomes "320".
                                    if (plan.finishFlag == 1) {
                                        intent.putExtra("finish", true);
                                    }
                                    intent.putExtra("item", plan);
                                    intent.putExtra("calorie", String.valueOf(count));
                                    startActivity(intent);
                                }

                                @Override
                                public void onPreview(UserIndoorPlan plan) {
                                    showProgressDialog();
                                    presenter.selectPlan(plan);
                                }
                            });
                }
                // User plans hide the header texts and the load-more row, and show the button that
                // leads to the plan store instead.
                recyclerView.setAdapter(userPlanListAdapter);
                userPlanListAdapter.notifyDataSetChanged();
                headView.setVisibility(View.GONE);
                addPlanText.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                loadPlanMoreLayout.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                findPlanMoreButton.setVisibility(View.VISIBLE);
            } else {
                if (mainListAdapter == null) {
                    // Takes its rows from presenter.getSysPlansList() rather than from the list
                    // argument, so for type 1 the argument is never read and the adapter follows
                    // whatever the presenter keeps in that list.
                    mainListAdapter = new ResistiveMainListAdapter(this, R.layout.indoor_sport_main_item, presenter.getSysPlansList(), 0,
                            new ResistiveMainListAdapter.OnPlanClickListener() {
                                @Override
                                public void onPlanClick(SysIndoorPlan plan, int calorie, int status) {
                                    Intent intent = new Intent(ResistiveMainActivity.this, ResistiveDetailActivity.class);
                                    intent.putExtra("item", plan);
                                    intent.putExtra("calorie", String.valueOf(calorie));
                                    startActivity(intent);
                                }
                            });
                }
                recyclerView.setAdapter(mainListAdapter);
                // The dark empty layout is set only for the system list.
                recyclerView.setEmptyView(R.layout.empty_dark);
                mainListAdapter.notifyDataSetChanged();
                headView.setVisibility(View.VISIBLE);
                addPlanText.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                loadPlanMoreLayout.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                findPlanMoreButton.setVisibility(View.GONE);
                // After a switch to the system list, the footer is reset to its idle text unless
                // the presenter says there is nothing more to load.
                if (!presenter.isNoMoreData()) {
                    loadPlanMoreLayout.setClickable(true);
                    loadMoreText.setText(R.string.loading_more);
                    loadProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (myPlanlistTYPE == 0) {
                userPlanListAdapter.notifyDataSetChanged();
            } else {
                mainListAdapter.notifyDataSetChanged();
                // A new page has arrived, so the footer that the tap disabled is made clickable
                // again while more data remains.
                if (!presenter.isNoMoreData()) {
                    loadPlanMoreLayout.setClickable(true);
                    loadMoreText.setText(R.string.loading_more);
                    loadProgressBar.setVisibility(View.GONE);
                }
            }
        }
        // Runs on every path, which also closes the dialog that initData opened before the first
        // load.
        closeProgressDialog();
    }

    @Override
    protected void initView() {
        indoorSportIntoImage = findViewById(R.id.indoor_sport_into);
        sexGroup = findViewById(R.id.sex_group);
        sexImage = findViewById(R.id.indoor_sport_sex);
        sexImage.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header and footer are inflated with no parent, so their child views are found
        // through these inflated roots rather than through the activity.
        View headerView = inflater.inflate(R.layout.indoor_sport_empty_tip, null);
        headView = headerView.findViewById(R.id.lv_heard);
        addPlanText = headerView.findViewById(R.id.add_my_plan_tv);
        addPlanText.setOnClickListener(this);
        tipText = headerView.findViewById(R.id.tip_tv);
        footView = inflater.inflate(R.layout.resistive_plan_foot, null);
        loadPlanMoreLayout = footView.findViewById(R.id.ll_load_plan_more);
        findPlanMoreButton = footView.findViewById(R.id.btn_find_plan_more);
        loadMoreText = footView.findViewById(R.id.tv_load);
        loadProgressBar = footView.findViewById(R.id.progressBar);
        headerTitle = findViewById(R.id.txt_header);
        headerTitle.setText("我的健身");
        headerLeftButton = findViewById(R.id.btn_header_left);
        voiceChooseLayout = findViewById(R.id.voice_choose);
        manRadio = findViewById(R.id.radiobtn_voice_man);
        womanRadio = findViewById(R.id.radiobtn_voice_woman);
        recyclerView = findViewById(R.id.listview_pull);
        // The header and footer go on the same list view that later gets the adapters.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.setColorSchemeResources(R.color.main_bg_color);
        // Pull-to-refresh is off and load-more is on; this activity asks for further pages when
        // the footer row is tapped.
        recyclerView.enablePullRefresh(false);
        recyclerView.enableLoadMore(true);
    }

    @Override
    protected void setListeners() {
        loadPlanMoreLayout.setClickable(true);
        loadPlanMoreLayout.setOnClickListener(this);
        findPlanMoreButton.setOnClickListener(this);
        manRadio.setOnClickListener(this);
        womanRadio.setOnClickListener(this);
        /*header*/
        headerLeftButton.setOnClickListener(this);
        indoorSportIntoImage.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The man voice is saved as 1 and the woman voice as 0, the same values setSex
                // reads. Choosing either one also folds the picker away.
                if (checkedId == R.id.radiobtn_voice_man) {
                    presenter.saveVoiceSex(1);
                    sexImage.setImageResource(R.drawable.ll_man);
                } else if (checkedId == R.id.radiobtn_voice_woman) {
                    presenter.saveVoiceSex(0);
                    sexImage.setImageResource(R.drawable.ll_woman);
                }
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // Any plan load still running is cancelled before refreshing. The progress dialog is
        // opened before results arrive, so updatePlanList or onLoadError can close it.
        setSex(presenter.getVoiceSex());
        showProgressDialog();
        presenter.cancelPlanLoad();
        presenter.refreshPlans();
        presenter.loadPlans();
    }

    @Override
    public void onDownloadingChanged(boolean isDownloading) {
        this.isDownloading = isDownloading;
        if (isDownloading) {
            showProgressDialog("正在下载训练资源");
        } else {
            closeProgressDialog();
        }
    }

    @Override
    public void onDownloadProgress(int current) {
        // Each progress report replaces the dialog text; for example, 45 shows the download
        // message ending in 45 %.
        showProgressDialog("正在下载训练资源，已下载 " + current + " %");
    }

    @Override
    public void onBackPressed() {
        if (isDownloading) {
            // While a download runs, Back calls presenter.pauseDownload instead of leaving the
            // screen.
            presenter.pauseDownload();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.add_my_plan_tv:
            case R.id.btn_find_plan_more:
            case R.id.indoor_sport_into:
                startActivity(new Intent(ResistiveMainActivity.this, ResistiveStoreMainActivity.class));
                break;
            case R.id.ll_load_plan_more:
                // Made unclickable first so repeated taps cannot request more pages;
                // updatePlanList or onLoadError makes it clickable again. When no more data
                // remains the method returns here and the row stays unclickable.
                loadPlanMoreLayout.setClickable(false);
                if (presenter.isNoMoreData()) {
                    return;
                }
                // With an empty list no page is requested, and the row stays unclickable.
                if (presenter.getPlanListCount() != 0) {
                    loadMoreText.setText(R.string.tip_loading);
                    loadProgressBar.setVisibility(View.VISIBLE);
                    presenter.loadNextPage();
                }
                break;
            // header
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.indoor_sport_sex:
                // Each tap on the sex image toggles the voice picker open or closed.
                if (voiceChooseLayout.getVisibility() == View.GONE) {
                    voiceChooseLayout.setVisibility(View.VISIBLE);
                } else {
                    voiceChooseLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void setSex(int sex) {
        voiceChooseLayout.setVisibility(View.GONE);
        // Any value other than 1 selects the woman voice, so 0 and unknown values look the same.
        if (sex == 1) {
            manRadio.setChecked(true);
            sexImage.setImageResource(R.drawable.ll_man);
        } else {
            womanRadio.setChecked(true);
            sexImage.setImageResource(R.drawable.ll_woman);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enabled flag works as a one-shot signal: it is reset before refreshing, so each time
        // it is set, only the next resume refreshes the list.
        if (ResistiveSettings.getInstance().enabled) {
            ResistiveSettings.getInstance().enabled = false;
            presenter.refreshPlanList();
        }
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }
}
