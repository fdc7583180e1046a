/*
 * Binds daily weigh-in records to recycler rows. Each row shows a title of date, weight and an
 * optional fasting marker, the record's time with an icon picked from its flags and hour, and a
 * warning icon for records without a report. A selection checkbox appears only in edit mode, which
 * callers switch with setEditMode, and its clicks go to the CallBack with the item read from the
 * box's tag and the row position. Picking the morning icon looks at the next list item, so the
 * position-aware convert does all the binding.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LosingWeightDayEvaReportAdapter extends BaseRecyclerAdapter<LosingWeightDailyBean> {
    private List<LosingWeightDailyBean> dataList;

    public LosingWeightDayEvaReportAdapter(Context context, int layoutResId, List<LosingWeightDailyBean> datas, CallBack callBack) {
        super(context, layoutResId, datas);
        this.callBack = callBack;
        this.dataList = datas;
    }

    /**
     * Left empty; binding happens in the overload that also receives the position.
     */
    @Override
    protected void convert(BaseViewHolder helper, LosingWeightDailyBean item) {
    }

    @Override
    protected void convert(BaseViewHolder helper, final LosingWeightDailyBean item, final int pos) {
        String name = "";
        // A resonable of 0 appends a run of spaces, while any other value appends the fasting
        // marker.
        if (item.resonable == 0) {
            name = "            ";
        } else {
            name = " (空腹)";
        }
        name = DateUtils.convertDateTime(item.recordTime, "yyyy年MM月dd日") + "  " + ScaleUtils.formatWeightValue(item.weight) + "kg" + name;

        helper.setText(R.id.text_name, name);
        TextView textView = (TextView) helper.getView(R.id.text_time_hhmm);
        // The clock icon is set first so a recycled row does not keep a star, morning or evening
        // icon from another record.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.biyibi_time, 0, 0, 0);
        if (StringUtils.isNotBlank(item.recordTime)) {
            Date date = DateUtils.parseDate(item.recordTime, DateUtils.DATETIME_FORMAT);
            // When the date comes back null or isFirst is 1, the row gets only its HH:mm time and
            // no icon rules.
            if (date != null && item.isFirst != 1) {

                Calendar c = Calendar.getInstance();
                helper.setText(R.id.text_time_hhmm, DateUtils.convertDateTime(item.recordTime, "HH:mm"));
                c.setTime(date);
                int hour = c.get(Calendar.HOUR_OF_DAY);//时
                // The star for resonable 1 takes precedence over the hour-based icons.
                if (item.resonable == 1) {
                    ((TextView) helper.getView(R.id.text_time_hhmm)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.china_star, 0, 0, 0);
                } else {
                    // 18点至次日4点显示晚称重图标
                    if (hour >= 18 || hour < 4) {
                        ((TextView) helper.getView(R.id.text_time_hhmm)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.jkc_wan_icon, 0, 0, 0);
                    } else {

                        // Hours 4 to 11 may get the morning icon and hours 12 to 17 keep the
                        // clock. For a record at 07:30, the next row is checked, and the icon
                        // shows only if that row is past the end, has a blank time, or differs in
                        // the first ten characters of its recordTime.
                        if (date.getHours() < 12) {
                            // The next record's recordTime must be at least ten characters long
                            // for the substring call.
                            int kk = pos + 1;
                            // 下一条记录不是同一天时显示早称重图标
                            if (kk >= getCount() || StringUtils.isBlank(dataList.get(kk).recordTime) || !item.recordTime.startsWith(dataList.get(kk).recordTime.substring(0, 10))) {
                                ((TextView) helper.getView(R.id.text_time_hhmm)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.jkc_zao_icon, 0, 0, 0);
                            }
                        }
                    }

                }
            } else {
                helper.setText(R.id.text_time_hhmm, DateUtils.convertDateTime(item.recordTime, "HH:mm"));
            }

        }
        if (item.reportId == 0) {
            helper.getView(R.id.img_warning).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.img_warning).setVisibility(View.GONE);
        }

        final CheckBox checkOutPutView = (CheckBox) helper.getView(R.id.check_selector);
        // The layout may lack the checkbox, in which case the selection and edit-mode views are
        // left alone.
        if (checkOutPutView != null) {


            if (item.isSelect) {
                checkOutPutView.setChecked(true);
            } else {
                checkOutPutView.setChecked(false);
            }
            // The item is stored in the tag so the click listener hands back the record bound to
            // this box at click time.
            checkOutPutView.setTag(item);

            if (editMode) {
                checkOutPutView.setVisibility(View.VISIBLE);
                helper.getView(R.id.img_arrow).setVisibility(View.GONE);
            } else {
                checkOutPutView.setVisibility(View.GONE);
                // Leaving edit mode also unchecks the box on screen; item.isSelect itself is not
                // changed here.
                checkOutPutView.setChecked(editMode);
                helper.getView(R.id.img_arrow).setVisibility(View.VISIBLE);
            }

            checkOutPutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClickItem((CheckBox) v, (LosingWeightDailyBean) v.getTag(), pos);
                    }
                }
            });
        }

    }

    /**
     * 点击监听回调事件
     */
    public interface CallBack {
        public void onClickItem(CheckBox v, LosingWeightDailyBean item, int pos);
    }

    private Boolean editMode = false;
    private CallBack callBack;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
