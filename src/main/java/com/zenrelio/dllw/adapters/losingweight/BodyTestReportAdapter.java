/*
 * Binds fitness or immunity test scores into a recycler list. Each row shows the score with a 分
 * suffix, and the creation date followed by a title. The constructor picks the title: the immunity
 * report string when no callback is given, otherwise the sport test report string. editMode
 * switches each row between a selection checkbox and an arrow. setEditMode only stores the flag,
 * so rows change on their next bind. Checkbox clicks pass the row's bean and position to CallBack.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.List;

/**
 * 免疫报告列表 item
 */
public class BodyTestReportAdapter extends BaseRecyclerAdapter<FitnessTestScore> {
    /**
     * Boxed Boolean that starts false; it is unboxed when convert tests it.
     */
    private Boolean editMode = false;// 是否编辑状态
    private CallBack callBack;
    private String title;

    public interface CallBack {
        void onClickItem(CompoundButton checkBox, FitnessTestScore fitnessTestScore, int position);
    }

    public Boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public BodyTestReportAdapter(Context context, int layoutId, List<FitnessTestScore> datas, CallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
        // Whether a callback is present also decides which report title every row shows.
        if(callBack == null){
            this.title = context.getString(R.string.immunity_report_title);
        } else {
            this.title = context.getString(R.string.sport_test_report);
        }
    }

    /**
     * Rows are filled by the position-aware overload below; this overload does nothing.
     */
    @Override
    protected void convert(BaseViewHolder holder, FitnessTestScore s) {

    }

    @Override
    protected void convert(BaseViewHolder holder, FitnessTestScore fitnessTestScore, final int position) {
        // A blank totalScore falls back to immunity. For example, totalScore "" and immunity "85"
        // display "85分".
        holder.setText(R.id.text_test_report_score, (StringDateUtils.isBlank(fitnessTestScore.totalScore)?fitnessTestScore.immunity:fitnessTestScore.totalScore) + "分");
        if(StringDateUtils.isNotBlank(fitnessTestScore.immunity)){
            holder.setText(R.id.text_test_report_date, DateUtils.convertDateTime(fitnessTestScore.gmtCreate, "M月d日 "+this.title));
        } else {
            holder.setText(R.id.text_test_report_date, DateUtils.convertDateTime(fitnessTestScore.gmtCreate, "M月d日 "+this.title));
        }
        CheckBox checkBox = (CheckBox) holder.getView(R.id.check_selector);
        if (checkBox != null) {
            // The checked state is reset from isSelect on every bind, so a recycled view does not
            // keep an earlier row's tick.
            if (fitnessTestScore.isSelect) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The bean travels on the tag so the click handler reads the item bound at click time.
            checkBox.setTag(fitnessTestScore);
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                holder.getView(R.id.arrow).setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                holder.getView(R.id.arrow).setVisibility(View.VISIBLE);
                // Outside edit mode the box is forced unchecked on screen, while the bean's
                // isSelect is left as it was.
                checkBox.setChecked(editMode);
            }

            // The listener is replaced on each bind and captures this bind's position. Without a
            // callback, a click only toggles the box itself.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        CheckBox checkBox = (CheckBox) view;
                        FitnessTestScore fs = (FitnessTestScore) view.getTag();
                        callBack.onClickItem(checkBox, fs, position);
                    }
                }
            });

        }

    }

}
