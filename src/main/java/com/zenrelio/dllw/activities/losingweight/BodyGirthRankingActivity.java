/*
 * Shows a class body-girth ranking list and, above it, the signed-in user's avatar, nickname,
 * place and girth change. bindViews creates the presenter and initView looks up the views, and
 * both must run before initData, which needs them to start the "ALL" ranking load and attach the
 * adapter. Results come back through onRankingLoaded. That method refills the list the adapter
 * shows and then redraws the user's own place from the same data.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.WeekRankingAdapter;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightClassRankingPresenter;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.RankingDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BodyGirthRankingActivity
 * @Description: 围度排行榜
 */
public class BodyGirthRankingActivity extends BaseActivity implements RankingDataListener {

    public ListView rankListView;
    /**
     * The adapter is built on this same list object, so it is refilled in place and never
     * replaced; a new list would leave the adapter showing old rows.
     */
    private List<LossWeightClassRankingData> rankList = new ArrayList<LossWeightClassRankingData>();
    private WeekRankingAdapter rankAdapter;

    private TextView totalLossText;
    private TextView nameText;
    private TextView myRankText;
    private ImageView headImage;

    private LosingWeightClassRankingPresenter rankPresenter;

    /**
     * Finds the current user by userId in the loaded list; the user's place is their index in that
     * list. If the user is not in the list, the method returns early and the header keeps its
     * earlier state.
     */
    private void updateMyRank(int rank) {
        int myrank = -1;
        for (int i = 0; i < rankList.size(); i++) {
            if (rankList.get(i).userId == App.getInstance().getUserInfo().userId) {
                myrank = i;
                break;
            }
        }
        if (myrank < 0) {
            return;
        }
        // The medal image is shown by default and swapped for the number text only when the place
        // is below the top three.
        findViewById(R.id.img_my_rank).setVisibility(View.VISIBLE);
        findViewById(R.id.text_my_rank).setVisibility(View.GONE);
        // Index 0, 1 and 2 map to the rank1, rank2 and rank3 images. Any later index shows as a
        // number, so index 5 displays "6".
        if (myrank == 0) {
            ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank1);
        } else if (myrank == 1) {
            ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank2);
        } else if (myrank == 2) {
            ((ImageView) findViewById(R.id.img_my_rank)).setImageResource(R.drawable.rank3);
        } else {
            findViewById(R.id.img_my_rank).setVisibility(View.GONE);
            findViewById(R.id.text_my_rank).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_my_rank)).setText(String.valueOf(myrank + 1));
        }

        // The sign is dropped from the number and shown by colour and arrow instead. A reduce of
        // -1.5 shows "1.5" plus the cm unit in red with an up arrow. A reduce of 2 shows "2" plus
        // the unit in green with a down arrow, and zero also counts as the green case.
        float weight = rankList.get(myrank).reduce;
        totalLossText.setText(JsonUtils.decimalFormat.format(Math.abs(weight)) + getString(R.string.unit_cm));
        if (weight < 0) {
            totalLossText.setTextColor(getResources().getColor(R.color.red_text_ff6666));
            totalLossText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
        } else {
            totalLossText.setTextColor(getResources().getColor(R.color.green_text));
            totalLossText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
        }
    }

    @Override
    protected void bindViews() {
        rankPresenter = new LosingWeightClassRankingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_bodygirth_ranking;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_header_left).setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initData() {
        rankPresenter.loadClassRanking("ALL");
        // Passing rankList itself ties the adapter to the list that onRankingLoaded refills.
        rankAdapter = new WeekRankingAdapter(this, rankList, 0);
        rankAdapter.setUnit(getString(R.string.unit_cm));
        rankListView.setAdapter(rankAdapter);
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage, ImageOptionsUtil.getAvatarImageOptions());
        nameText.setText(App.getInstance().getUserInfo().nickName);
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.label_girth_rank), 0, "", 0, this, "", 0, null);
        rankListView = findViewById(R.id.list_rank);

        totalLossText = findViewById(R.id.text_total_losing_weight);
        nameText = findViewById(R.id.text_name_rank);
        myRankText = findViewById(R.id.text_my_rank);
        headImage = findViewById(R.id.img_head_rank);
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
    public void onRankingLoaded(List<LossWeightClassRankingData> data, int total) {
        // Clearing and then adding keeps the adapter's list instance; notifyDataSetChanged must
        // come after both so the ListView redraws the new rows.
        rankList.clear();
        rankList.addAll(data);
        rankAdapter.notifyDataSetChanged();
        //更新我的排行信息
        updateMyRank(total);
    }
}
