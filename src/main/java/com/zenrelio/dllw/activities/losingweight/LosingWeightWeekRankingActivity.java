/*
 * Shows the current user's class weight-loss ranking with a week tab and an all-time tab. The
 * presenter loads one period's ranking and calls back onRankingLoaded, which caches the list for
 * that period, copies it into the list the adapter displays, and refreshes the user's own rank
 * row. Switching tabs reuses a cached list when it is non-empty and only asks the presenter
 * otherwise. Period 1 means the week ranking and any other period the all-time ranking; the
 * adapter's rank type is 0 for week and 1 for all-time.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.WeekRankingAdapter;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightClassRankingPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.RankingDataListener;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightWeekRankingActivity  extends BaseActivity implements RankingDataListener{

    public static final String RANKING_WEEK = "WEEK";
    public static final String RANKING_ALL = "ALL";
    public ListView rankListView;
    private LosingWeightClassRankingPresenter presenter;
    private WeekRankingAdapter rankAdapter;
    private TextView totalLosingWeightText;
    private TextView nameText;
    private TextView myRankText;
    private ImageView myRankImage;
    private ImageView headImage;
    private int rankType;
    /**
     * Backing list handed to the adapter in initData; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows after notifyDataSetChanged.
     */
    private List<LossWeightClassRankingData> rankingList = new ArrayList<>();
    /**
     * Per-period caches filled by onRankingLoaded; an empty cache makes the matching tab request
     * the ranking again.
     */
    private List<LossWeightClassRankingData> allRankingList = new ArrayList<>();
    private List<LossWeightClassRankingData> weekRankingList = new ArrayList<>();

    @Override
    protected void bindViews() {
        presenter = new LosingWeightClassRankingPresenter(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_week_ranking;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_header_left).setOnClickListener(this);
        ((RadioButton)findViewById(R.id.btn_week_ranking)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts, so the other tab being unchecked in the same
                // group triggers no load.
                if (isChecked) {
                    // A non-empty week cache is shown at once with rank type 0 and period 1; an
                    // empty one is fetched and then drawn by onRankingLoaded.
                    if (weekRankingList.size() > 0) {
                        rankingList.clear();
                        rankingList.addAll(weekRankingList);
                        rankAdapter.setRankType(0);
                        rankAdapter.notifyDataSetChanged();
                        updateMyRank(1);
                    } else {
                        presenter.loadClassRankingByPeriod("WEEK");
                    }
                }
            }
        });
        ((RadioButton)findViewById(R.id.btn_all_ranking)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Works like the week tab but with rank type 1 and period 2, which
                    // updateMyRank treats as all-time because it is not 1.
                    if (allRankingList.size() > 0) {
                        rankingList.clear();
                        rankingList.addAll(allRankingList);
                        rankAdapter.setRankType(1);
                        rankAdapter.notifyDataSetChanged();
                        updateMyRank(2);
                    } else {
                        presenter.loadClassRankingByPeriod("ALL");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadClassRankingByPeriod("WEEK");
        // The adapter wraps rankingList itself, so later clear and addAll calls followed by
        // notifyDataSetChanged are what refresh the list view.
        rankAdapter = new WeekRankingAdapter(this,rankingList, 0);
        rankListView.setAdapter(rankAdapter);

        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage, CommonUtils.getAvatarImageOptions());
        nameText.setText(App.getInstance().getUserInfo().nickName);
    }


    @Override
    protected void initView() {
        // 注册头部组件
        registerHeadComponent("减重排行", 0, "", 0, this, "", 0, null);
        rankListView = findViewById(R.id.list_rank);
        totalLosingWeightText = findViewById(R.id.text_total_losing_weight);
        nameText= findViewById(R.id.text_name_rank);
        myRankText= findViewById(R.id.text_my_rank);
        headImage= findViewById(R.id.img_head_rank);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRankingLoaded(List<LossWeightClassRankingData> list, int period) {

        // Period 1 stores the week cache and selects rank type 0; every other period stores the
        // all-time cache with rank type 1. The cache keeps the presenter's list object, while
        // rankingList gets a copy of its elements.
        if (period == 1) {
            weekRankingList = list;
            rankAdapter.setRankType(0);
        } else {
            rankAdapter.setRankType(1);
            allRankingList = list;
        }
        rankingList.clear();
        rankingList.addAll(list);
        rankAdapter.notifyDataSetChanged();
        updateMyRank(period);
    }

    // 更新我的排名信息
    private void updateMyRank(int period) {
        // 查找我的排名
        int myRank = -1;
        // Linear search for the logged-in user's row by userId; the index is zero-based, so a user
        // found at index 4 is shown as rank 5.
        for (int i = 0; i < rankingList.size(); i++) {
            if (rankingList.get(i).userId == App.getInstance().getUserInfo().userId) {
                myRank = i;
                break;
            }
        }

        // When the user is not in the list, myRank stays -1 and the rank image, rank text and
        // weight text keep whatever they showed before.
        if (myRank >= 0) {
            findViewById(R.id.img_my_rank).setVisibility(View.VISIBLE);
            findViewById(R.id.text_my_rank).setVisibility(View.GONE);
            // Positions 0 to 2 show the images rank1 to rank3; any lower position hides the image
            // and shows the number as text instead.
            if (myRank == 0) {
                ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank1);
            } else if (myRank == 1) {
                ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank2);
            } else if (myRank == 2) {
                ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank3);
            } else {
                findViewById(R.id.img_my_rank).setVisibility(View.GONE);
                findViewById(R.id.text_my_rank).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_my_rank)).setText(String.valueOf(myRank+1));
            }
            LossWeightClassRankingData myData = rankingList.get(myRank);
            // The same row supplies the weekly reduction for period 1 and the all-time reduction
            // otherwise.
            float reduce = period == 1 ? myData.reduce : myData.reduceAll;
            // 更新减重信息
            if (myData != null) {
                // The value is divided by 1000 and shown as kg without its sign; for example -2500
                // becomes 2.5 before decimalFormat formats it, and the sign is carried by the
                // color and arrow below.
                totalLosingWeightText.setText(JsonUtils.decimalFormat.format(Math.abs(reduce / 1000)) + "kg");

                // 根据正负显示不同颜色和箭头
                if (reduce < 0) {
                    // Negative values are shown red with an up arrow; zero and positive values
                    // green with a down arrow.
                    totalLosingWeightText.setTextColor(getResources().getColor(R.color.red_text_ff6666));
                    totalLosingWeightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
                } else {
                    totalLosingWeightText.setTextColor(getResources().getColor(R.color.green_text));
                    totalLosingWeightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
                }
            }
        }
    }
}
