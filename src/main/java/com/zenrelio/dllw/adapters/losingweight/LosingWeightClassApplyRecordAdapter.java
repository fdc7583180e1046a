/*
 * Renders each purchased service as a signup-record row. A row shows the date range, a state label
 * and colours chosen from payStatus and serviceStatus, the price in yuan, names, the pay time and
 * a fill-data button. The button is visible only in the fallback pending state, and dataComplete
 * picks its label and background. When a listener was given, button clicks pass the row's service
 * to FillDataListener.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.List;

/**
 * 报名记录
 *
 */
public class LosingWeightClassApplyRecordAdapter extends BaseRecyclerAdapter<BindBean.PurchasedService> {

    private FillDataListener listener;

    public LosingWeightClassApplyRecordAdapter(Context context, int layoutResId, List<BindBean.PurchasedService> datas,
                                               FillDataListener listener) {
        super(context, layoutResId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BindBean.PurchasedService item) {
        // Both dates must be present. Each keeps its first ten characters, so yyyy-MM-dd HH:mm:ss
        // values become "(yyyy-MM-dd-yyyy-MM-dd)". A non-blank date shorter than ten characters
        // would throw.
        if (StringDateUtils.isNotBlank(item.startDate) && StringDateUtils.isNotBlank(item.endDate)) {
            helper.setText(R.id.text_losweight_class_state_time, "(" + item.startDate.substring(0, 10) + "-" + item.endDate.substring(0, 10) + ")");
        } else {
            // Clears the text so a recycled row does not keep another record's range.
            helper.setText(R.id.text_losweight_class_state_time, "");
        }

        // Hidden on every bind so a recycled row does not keep a visible button; only the last
        // branch shows it again.
        helper.getView(R.id.btn_fill_data).setVisibility(View.GONE);
        // payStatus 2 is checked before serviceStatus, so it takes priority over every service
        // state.
        if (item.payStatus == 2) {
            helper.setText(R.id.text_losweight_class_state, "已退款");
            helper.setTextColor(R.id.text_losweight_class_state, mContext.getResources().getColor(R.color.main_text_color));
            helper.setTextColor(R.id.text_losweight_class_state_time, mContext.getResources().getColor(R.color.main_text_color));
        } else if ("IN".equals(item.serviceStatus)) {
            helper.setText(R.id.text_losweight_class_state, "进行中");
            helper.setTextColor(R.id.text_losweight_class_state, mContext.getResources().getColor(R.color.green_text));
            helper.setTextColor(R.id.text_losweight_class_state_time, mContext.getResources().getColor(R.color.green_text));
        } else if ("OUT".equals(item.serviceStatus)) {
            helper.setText(R.id.text_losweight_class_state, "已完成");
            helper.setTextColor(R.id.text_losweight_class_state, mContext.getResources().getColor(R.color.main_text_color));
            helper.setTextColor(R.id.text_losweight_class_state_time, mContext.getResources().getColor(R.color.main_text_color));
        } else if ("BEFORE_IN".equals(item.serviceStatus)) {
            helper.setText(R.id.text_losweight_class_state, "未开班");
            helper.setTextColor(R.id.text_losweight_class_state, mContext.getResources().getColor(R.color.text_color_fc7075));
            helper.setTextColor(R.id.text_losweight_class_state_time, mContext.getResources().getColor(R.color.text_color_fc7075));
        } else {
            // Any other serviceStatus, including null, lands here, and this is the only state that
            // shows the fill-data button.
            helper.getView(R.id.btn_fill_data).setVisibility(View.VISIBLE);
            helper.setText(R.id.text_losweight_class_state, "待分班");
            helper.setTextColor(R.id.text_losweight_class_state, mContext.getResources().getColor(R.color.text_color_fc7075));
            helper.setTextColor(R.id.text_losweight_class_state_time, mContext.getResources().getColor(R.color.text_color_fc7075));

        }
        // payNum is divided by 100 before formatting, so 12990 becomes 129.9 and is shown between
        // the ¥ sign and 元.
        helper.setText(R.id.text_losweight_class_moeny, "\u00A5" + JsonUtils.decimalFormat.format(item.payNum / 100f) + "元");
        // serviceName fills the number field as it is, even when blank.
        helper.setText(R.id.text_losweight_class_number, item.serviceName);
        helper.setText(R.id.text_losweight_appley_time, item.payTime);
        // A blank serviceName falls back to className.
        helper.setText(R.id.text_losweight_class_name, StringDateUtils.isNotBlank(item.serviceName) ? item.serviceName : item.className);

        // dataComplete only changes the button's label and background; its visibility was decided
        // above.
        if (item.dataComplete) {
            helper.getView(R.id.btn_fill_data).setBackgroundResource(R.drawable.btn_main_long_corners);
            helper.setText(R.id.btn_fill_data, "修改资料");
        } else {
            helper.getView(R.id.btn_fill_data).setBackgroundResource(R.drawable.btn_red_corners_new);
            helper.setText(R.id.btn_fill_data, mContext.getString(R.string.fill_in_information));
        }

        // The listener is fixed at construction, so either every row gets a click handler or none
        // does.
        if(listener != null){
            // The item is carried on the tag so a click passes the record bound to this recycled
            // row.
            helper.getView(R.id.btn_fill_data).setTag(item);
            helper.getView(R.id.btn_fill_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFillData((BindBean.PurchasedService) view.getTag());
                }
            });
        }
    }

    public interface FillDataListener{
        void onFillData(BindBean.PurchasedService service);
    }
}
