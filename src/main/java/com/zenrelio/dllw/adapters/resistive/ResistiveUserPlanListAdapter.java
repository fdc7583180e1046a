/*
 * Binds a user's indoor plans into a recycler list through BaseRecyclerAdapter.convert, showing
 * calories, name, difficulty, trainee count, average time, progress and a preview picture for each
 * plan. The calorie figure uses the user's current weight, read once in the constructor. Clicks on
 * the preview, start and plan areas go to a PlanActionListener, which may be null.
 */
package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.widgets.ProgressBarWithSection;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.dao.IndoorRecordDao;

/**
 * @desc 计划列表适配器ResistiveUserPlanListAdapter
 */
public class ResistiveUserPlanListAdapter extends BaseRecyclerAdapter<UserIndoorPlan> {
    private PlanActionListener listener;
    /**
     * 70 is the fallback weight, used when the app reports 0 for the current weight.
     */
    private float weight = 70;

    public ResistiveUserPlanListAdapter(Context context, int layoutResId,
                                        List<UserIndoorPlan> data, PlanActionListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
        weight = App.getInstance().getWeightNow();
        if (weight == 0) {
            weight = 70;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserIndoorPlan plan) {
        // Calories are calorie times duration/60 times weight, rounded: calorie 0.05, duration
        // 1200 and weight 70 give 0.05 × 20 × 70 = 70 千卡.
        int kcal = Long.valueOf(Math.round(plan.calorie * (plan.duration / 60f) * weight)).intValue();
        helper.setText(R.id.tv_kcal2, kcal + "千卡");
        helper.setText(R.id.tv_plan_name, plan.planName);
        RatingBar bar = (RatingBar) helper.getView(R.id.ratingbar);
        bar.setRating(plan.difficulty);
        helper.setText(R.id.tv_all_people, plan.currPerson + "人正在训练");
        // Integer division: an avgDuration of 1790 shows 29分钟.
        helper.setText(R.id.tv_avg2, plan.avgDuration / 60 + "分钟");
        // These are reset before the finishFlag branches so a recycled row does not keep a
        // previous plan's visibility; the unfinished branch then removes tv_yicanjia entirely.
        helper.getView(R.id.tv_new_or_hot).setVisibility(View.GONE);
        helper.getView(R.id.tv_yicanjia).setVisibility(View.INVISIBLE);

        TextView tv_num = (TextView) helper.getView(R.id.tv_num_day);

        ProgressBarWithSection progressBarWithSection = (ProgressBarWithSection) helper.getView(R.id.indoor_sport_progress);
        progressBarWithSection.setSectionNum(plan.amount);
        progressBarWithSection.setProgress(plan.currAmount);
        ImageView prePic = (ImageView) helper.getView(R.id.indoor_sport_pre_img);
        ImageLoader.getInstance().displayImage(plan.prePicPath + plan.prePicName, prePic, CommonUtils.getCachedImageOptions());
        // By the inline labels, finishFlag 0 marks an unfinished plan and planLable 0 a
        // count-based one. Unfinished count-based plans hide the day counter and the progress bar,
        // and unfinished day-based plans show completed and total days.
        if (plan.finishFlag == 0) {// 未完成
            helper.getView(R.id.tv_yicanjia).setVisibility(View.GONE);
            helper.getView(R.id.linear_num_toady).setVisibility(View.VISIBLE);
            if (plan.planLable == 0) { // 按次
                helper.getView(R.id.linear_num_toady).setVisibility(View.INVISIBLE);
                progressBarWithSection.setVisibility(View.INVISIBLE);
            } else {
                tv_num.setText("已完成 " + String.valueOf(plan.currAmount) + " / "
                        + String.valueOf(plan.amount) + " 天");
                progressBarWithSection.setVisibility(View.VISIBLE);
            }
        } else {
            helper.getView(R.id.linear_num_toady).setVisibility(View.VISIBLE);
            if (plan.planLable == 0) { // 按次
                // For a finished count-based plan, the stored records for planId are read on each
                // bind and the larger of their number and currAmount is shown: 5 records with
                // currAmount 3 shows 已完成 5 次.
                IndoorRecordDao dao = new IndoorRecordDao();
                ArrayList records = dao.getRecordsByPlan(plan.planId);
                if (records != null && records.size() >= plan.currAmount)
                    tv_num.setText("已完成 " + records.size() + " 次");
                else
                    tv_num.setText("已完成 " + plan.currAmount + " 次");
                progressBarWithSection.setVisibility(View.INVISIBLE);
            } else {
                progressBarWithSection.setVisibility(View.VISIBLE);
                tv_num.setText("已完成");
            }
        }
        // Final copy of kcal so the anonymous click listener below can pass it to onDivClick.
        final int fkcal = kcal;
        View viewPreview = helper.getView(R.id.preview); //预览
        //点击事件
        viewPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreview(plan);// 跳入预览界面
                }
            }
        });
        View viewStart = helper.getView(R.id.start); //开始
        //点击事件
        viewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStart(plan);// 启动计划
            }
        });
        helper.getView(R.id.plan_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // recomStart is true only when the plan is finished, that is, when finishFlag is
                // 1.
                if (listener != null)
                    listener.onDivClick(plan, plan.finishFlag == 1, fkcal);
            }
        });
    }

    public interface PlanActionListener {
        void onPreview(UserIndoorPlan plan);

        void onDivClick(UserIndoorPlan plan, boolean recomStart, int kcal);

        void onStart(UserIndoorPlan plan);
    }
}
