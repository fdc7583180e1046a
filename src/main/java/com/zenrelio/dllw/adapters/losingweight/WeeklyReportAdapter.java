/*
 * Binds weekly weight-loss reports to rows: the week's date range, a summary of kilograms lost and
 * kilograms left to the goal, and a warning icon when nothing was uploaded.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.text.NumberFormat;
import java.util.List;

public class WeeklyReportAdapter extends BaseRecyclerAdapter<LosingWeightBean.LosingWeightWeeklyReportBean> {


    public WeeklyReportAdapter(Context context, int layoutId, List<LosingWeightBean.LosingWeightWeeklyReportBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, LosingWeightBean.LosingWeightWeeklyReportBean item) {
        // Keeps the first ten characters of each day string, so startDay and endDay must be at
        // least ten characters long or substring throws.
        holder.setText(R.id.lw_tv_week_date, item.startDay.substring(0, 10) + "~" + item.endDay.substring(0, 10));
        NumberFormat format = JsonUtils.numberFormat;
        holder.setText(R.id.lw_tv_title_summary, "本周减重" + format.format(item.weekRealReduce) + "公斤，离目标体重还有" + format.format(item.awayAimWeight) + "公斤");
        // uploadStatus 0 shows the warning and any other value hides it, which also clears it on
        // recycled rows.
        if (item.uploadStatus == 0) {
            holder.getView(R.id.img_warning).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_warning).setVisibility(View.GONE);
        }
    }
}
