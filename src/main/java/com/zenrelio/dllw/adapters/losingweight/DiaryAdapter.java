/*
 * Binds diary entries to recycler rows, showing a title with the day count and cumulative loss,
 * the entry's feeling text, the month-day date and the weekday.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.Date;
import java.util.List;

public class DiaryAdapter extends BaseRecyclerAdapter<LosingWeightBean.LosingWeightDiaryBean> {

    public DiaryAdapter(Context context, int layoutResId, List<LosingWeightBean.LosingWeightDiaryBean> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LosingWeightBean.LosingWeightDiaryBean item) {
        // Uses crateDate when it is not blank and falls back to recordTime; either one is parsed
        // with the same full date-time pattern.
        Date date = DateUtils.parseDate(StringUtils.isBlank(item.crateDate) ? item.recordTime : item.crateDate, "yyyy-MM-dd HH:mm:ss");
        // An orderNum of 0 drops the day-count prefix, so the title starts directly with the
        // cumulative loss formatted by the shared decimal format.
        helper.setText(R.id.tv_title, (item.orderNum == 0 ? "" : "减肥第" + item.orderNum + "天，") + "累计减重" +
                JsonUtils.decimalFormat.format(item.weightLoss) + "公斤");
        helper.setText(R.id.tv_feel, item.feel);
        helper.setText(R.id.tv_date, DateUtils.formatDate(date, "MM-dd"));
        helper.setText(R.id.tv_weekday, DateUtils.getChineseWeekday(date));
    }
}
